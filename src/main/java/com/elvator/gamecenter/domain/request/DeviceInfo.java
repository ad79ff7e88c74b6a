/*
 * Describes the device for request bodies, such as the device_info field of CVRequest. It has
 * setters only, so its fields are read by whatever serializes it, not through getters.
 */
package com.elvator.gamecenter.domain.request;

public class DeviceInfo {
    private String device_type;// 设备类型

    private String os;// 操作系统

    private String os_version;// 操作系统版本号

    private String device_id;

    private String app_version;

    /**
     * Memory amounts are kept as text, not numbers, so any unit or format is set by whoever calls
     * the setter.
     */
    private String available_memory;

    private String device_memory;

    private String ad_id;

    private String device_language;

    private String device_country;

    /**
     * Filled only through setStar_device_id, whose name differs from this field's name.
     */
    private String inner_device_id;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setAvailable_memory(String available_memory) {
        this.available_memory = available_memory;
    }

    public void setDevice_country(String device_country) {
        this.device_country = device_country;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_language(String device_language) {
        this.device_language = device_language;
    }

    public void setDevice_memory(String device_memory) {
        this.device_memory = device_memory;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    /**
     * The value is stored in inner_device_id, so a lookup for a star_device_id field on this class
     * finds nothing.
     */
    public void setStar_device_id(String star_device_id) {
        this.inner_device_id = star_device_id;
    }
}
