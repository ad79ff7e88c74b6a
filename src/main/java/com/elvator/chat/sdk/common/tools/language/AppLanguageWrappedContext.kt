package com.elvator.chat.sdk.common.tools.language

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper

/**
 * A context that keeps the chosen language: any later override configuration is set to it first.
 */
open class AppLanguageWrappedContext(base: Context, private val configuration: Configuration) : ContextThemeWrapper(base, 0) {
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.setTo(configuration)
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}

/** The same, for the locale-list configuration of API 24 and later. */
class AppLanguageApi24WrappedContext(base: Context, configuration: Configuration) : AppLanguageWrappedContext(base, configuration)
