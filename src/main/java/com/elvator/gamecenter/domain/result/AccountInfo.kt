package com.elvator.gamecenter.domain.result

/**
 * 账号信息
 */
data class AccountInfo(
    private val defaultJson: String? = null,
    /**
     * 用户唯一标识
     */
    var account_id: Long = 0,

    /**
     * 游戏id
     */
    var game_id: Int? = null,

    /**
     * 登录时间
     */
    var timestamp: Long = 0,

    /**
     * 登录签名
     */
    var sign: String? = null,

    /**
     * 设备渠道
     */
    var channel: Int? = null,

    var unbind_id: String? = null,

    /**
     * 账号绑定信息
     */
    var bind_infos: List<BindResult> = arrayListOf(),

    /**
     * 签到信息
     */
    var sign_info: Sign? = null,

    /**
     * 角色信息
     */
    var role_infos: ArrayList<Role> = arrayListOf(),

    /**
     * 密码剩余可输入次数
     */
    val password_remain_cnt: Int = 0,

    /**
     * 实名冻结截止时间
     */
    val identity_freeze_time: String? = null,

    /**
     * 密码输入错误次数
     */
    val password_incorrectly_cnt: Int = 0,

    val sdk_token: String? = null,

    /**
     * 是否新账号
     */
    val is_new_account: Boolean = false,

    /**
     * 渠道账号信息数组
     */
    val channel_infos: List<BindResult>? = null,

    /**
     * 封禁信息
     */
    val ban_info:BanInfo? = null,
    val role_switch: Int? = null

)
