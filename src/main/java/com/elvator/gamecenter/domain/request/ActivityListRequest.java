/*
 * Request body for fetching an activity list. create fills the caller's app key, language, role
 * and server, then stamps the current time and a seed.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.utils.SDKTools;

public class ActivityListRequest {
    public String app_key;
    public String language;
    public String role_id;
    public int seed;
    public String server_id;
    /**
     * 秒级别
     */
    public long ts;

    public static ActivityListRequest create(String app_key, String language, String role_id, String server_id){
        ActivityListRequest param = new ActivityListRequest();
        param.setApp_key(app_key);
        param.setLanguage(language);
        param.setRole_id(role_id);
        param.setServer_id(server_id);
        // Milliseconds are turned into whole seconds by integer division, so 12345 ms becomes 12.
        param.setTs(System.currentTimeMillis() / 1000);
        // The seed is set last, so SDKTools.randomSeed is handed the object with every other field
        // already filled.
        param.setSeed(SDKTools.randomSeed(param));
        return param;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
