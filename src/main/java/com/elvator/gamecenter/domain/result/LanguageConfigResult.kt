package com.elvator.gamecenter.domain.result

/**
 * 游戏语言配置结果
 */
data class LanguageConfigResult(
    val game_language_conf: List<LanguageConfigBean>? = null,
)
