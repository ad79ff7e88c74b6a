package com.elvator.gamecenter.domain.result;

/**
 * Reply of /common/config: the page URL configured under the requested module code.
 */
public class PubUrlResult {
    private String value;

    public String getValue() {
        return value;
    }
}
