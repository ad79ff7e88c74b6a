/*
 * Holds the SDK's per-game settings. The static create factory fills the values known at start-up:
 * package name, game number, channel, language and resource version. Fields learned later, such as
 * ad id, packet id, role, server and device ids, are filled through setters. Channel, language,
 * resource version and package name have no setters, so create is the only way to assign them.
 */
package com.elvator.gamecenter.domain;

import android.content.Context;

/**
 * description：SDK参数信息
 */

public class SDKParams {
    /**
     * Starts as an empty string rather than null, so getCp_account_id returns "" until
     * setCp_account_id is called.
     */
    private String cp_account_id = "";
    private String device_language;
    private String res_version;
    /**
     * 游戏：包名
     */
    private String packageName;
    private int gameName;
    private int channel;
    /**
     * 广告id
     */
    private String adID;
    private int packetId;

    private String role_id;
    private String server_id;
    private String star_device_id;

    /**
     * Takes the package name from the given Android context and copies the other arguments in as
     * they are. Every field create does not touch keeps its default until its setter runs: null
     * for the strings, 0 for packetId, and "" for cp_account_id.
     */
    public static SDKParams create(Context context, int gameName, int channel, String language, String res_version) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.packageName = context.getPackageName();
        sdkParams.gameName = gameName;
        sdkParams.channel = channel;
        sdkParams.device_language = language;
        sdkParams.res_version = res_version;
        return sdkParams;
    }

    public String getAdID() {
        return adID;
    }

    public int getChannel() {
        return channel;
    }

    public String getCp_account_id() {
        return cp_account_id;
    }

    public String getDevice_language() {
        return device_language;
    }

    public int getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPacketId() {
        return packetId;
    }

    public String getRes_version() {
        return res_version;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getStar_device_id() {
        return star_device_id;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setCp_account_id(String cp_account_id) {
        this.cp_account_id = cp_account_id;
    }

    public void setGameName(int gameName) {
        this.gameName = gameName;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setStar_device_id(String star_device_id) {
        this.star_device_id = star_device_id;
    }

    /**
     * Prints only packageName, packetId and gameName. For example, package "a.b" with packetId 3
     * and gameName 5 prints SDKParams{packageName='a.b', packetId=3, gameName=5}.
     */
    @Override
    public String toString() {
        return "SDKParams{" +
                "packageName='" + packageName + '\'' +
                ", packetId=" + packetId +
                ", gameName=" + gameName +
                '}';
    }
}
