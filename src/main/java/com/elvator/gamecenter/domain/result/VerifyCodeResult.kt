package com.elvator.gamecenter.domain.result

/**
 * 验证码发送结果
 */
data class VerifyCodeResult(val interval_second: Long = 0)
