package com.elvator.gamecenter.thrid;

/**
 * 登录渠道常量: name is the channel string Unity passes to requestLogin, type the identity_type the
 * game-center server uses.
 */
public class ThirdConstants {

    public enum ThirdType {
        TOURIST("TOURIST", 1),
        GOOGLE("GOOGLE", 2),
        FACEBOOK("FACEBOOK", 3),
        LINE("LINE", 5),
        TWITTER("TWITTER", 6),
        EMAIL("EMAIL", 10),
        VK("VK", 11),
        GPG("GPG", 12),
        HUAWEI("HUAWEI", 14);

        public final String name;
        public final int type;

        ThirdType(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }
}
