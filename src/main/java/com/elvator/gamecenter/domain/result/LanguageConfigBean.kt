package com.elvator.gamecenter.domain.result

/**
 * 游戏语言配置结果
 */
data class LanguageConfigBean(
    val source_language: String? = null,
    val elvator_uniform_code:String? = null,
)
