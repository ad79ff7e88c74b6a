/*
 * Wraps an event report: six event values are packed into one JSON string in submit_data, next to
 * an app key, a timestamp in seconds and a seed. create builds the JSON first, then the timestamp,
 * and computes the seed last from the filled request.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.utils.SDKTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SubMitRequest {
    private String app_key;
    private String submit_data;
    private long ts;
    private int seed;

    public SubMitRequest() {
    }

    /**
     * Builds a flat JSON object with the keys event_type, activity_id, activity_uuid, account_id,
     * server_id and role_id, each taken from the argument of the same name.
     */
    private String buildSubData(int event_type, int activity_id, String activity_uuid, int account_id, String server_id, String role_id) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("event_type", event_type);
            object.put("activity_id", activity_id);
            object.put("activity_uuid", activity_uuid);
            object.put("account_id", account_id);
            object.put("server_id", server_id);
            object.put("role_id", role_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static SubMitRequest create(String appKey, int event_type, int activity_id, String activity_uuid, int account_id, String server_id, String role_id) {
        SubMitRequest request = new SubMitRequest();
        request.setAppkey(appKey);
        request.setSubmit_data(request.buildSubData(event_type, activity_id, activity_uuid, account_id, server_id, role_id));
        request.setTs(System.currentTimeMillis() / 1000);
        // Computed last so the seed call sees app_key, submit_data and ts already filled.
        request.setSeed(SDKTools.randomSeed(request));
        return request;
    }

    public void setAppkey(String appkey) {
        this.app_key = appkey;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setSubmit_data(String submit_data) {
        this.submit_data = submit_data;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
