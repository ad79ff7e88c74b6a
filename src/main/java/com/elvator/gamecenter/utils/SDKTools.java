package com.elvator.gamecenter.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.security.SecureRandom;

public class SDKTools {
    /**
     * The request's seed: a random number below the count of fields the request sends.
     */
    public static int randomSeed(Object request) {
        try {
            return new SecureRandom().nextInt(new JSONObject(new Gson().toJson(request)).length());
        } catch (Exception e) {
            return 0;
        }
    }
}
