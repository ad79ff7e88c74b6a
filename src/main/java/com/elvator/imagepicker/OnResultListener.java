package com.elvator.imagepicker;

/**
 * The name the game side uses for the picker's result callback.
 */
public interface OnResultListener extends OnResultCallbackListener {
}
