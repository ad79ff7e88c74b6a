/*
 * Holds a result code, a message and a list of goods, set only through setters. It has no getters,
 * so its fields are read only by whatever serializes the object.
 */
package com.elvator.gamecenter.domain.result;

import com.elvator.gamecenter.payment.bean.StarSkuDetail;

import java.util.List;

/**
 * The goods details sent to Unity as {"code":..,"data":[..],"message":..}.
 */
public class SkuInfos {
    private int code;
    private List<StarSkuDetail> data;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<StarSkuDetail> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
