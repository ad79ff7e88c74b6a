/*
 * Reports a loaded URL on success, or a failure that carries no details.
 */
package com.elvator.gamecenter.listener;

public interface LoadPubUrlListener {
    void loadSuccess(String url);

    void loadFailed();
}
