package com.elvator.gamecenter.listener;

/**
 * Result listener of a channel pay started through IElvaTorAccount.pay (no channel pays there).
 */
public interface OnPayListener {
}
