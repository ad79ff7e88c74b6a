/*
 * Receives one domain BaseResponse through its single callback.
 */
package com.elvator.gamecenter.listener;

import com.elvator.gamecenter.domain.BaseResponse;

public interface MDAListener {
    void mdaResult(BaseResponse response);
}
