/*
 * Input parameters for an ad request: a game ID and slot IDs.
 */
package com.star.union.ad.bean

/**
 * 请求广告入参
 */
data class AdRequest(
    // 游戏ID
    var game_id: Int? = 0,
    // 广告位IDs
    var slot_ids: List<String>? = null,
) {

    /**
     * Overwrites both fields on this instance and returns it.
     */
    fun create(game_id: Int?,slot_ids: List<String>?): AdRequest {
        this.game_id = game_id
        this.slot_ids = slot_ids
        return this
    }
}
