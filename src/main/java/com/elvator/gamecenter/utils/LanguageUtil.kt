/*
 * Maps short language codes to Locale objects and applies them to a Context's resources. When a
 * code is null or unknown, the public setters fall back to the first system locale. getLocale is
 * the lookup shared by every setter. changeLanguage and updateLanguageCode change the given
 * resources in place. getAttachBaseContext returns a new configuration context, wrapped so that
 * any override configuration is forced to the chosen one. updateLanguageCode also records the
 * active code in MConstant.LANGUAGE_CODE, and getSystemLanguageToId does the reverse mapping for a
 * subset of locales.
 */
package com.elvator.gamecenter.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import com.elvator.gamecenter.GameCenterApplication
import com.elvator.gamecenter.sdk.R
import java.util.Locale

object LanguageUtil {

    /**
     * 设置语言
     */
    fun changeLanguage(context: Context, code: String? = null) {
        var locale: Locale? = getLocale(code)
        // 为空则获取系统语言
        if (locale == null) locale = getSystemLocale()
        // Both branches change the live Configuration of the passed context's resources. The newer
        // branch goes through a helper that despite its name creates no context; it sets a
        // single-entry LocaleList and calls updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createConfigurationContext(context, locale)
        } else {
            val resources: Resources = context.resources
            val config: Configuration = resources.configuration
            val metrics: DisplayMetrics = resources.displayMetrics
            config.setLocale(locale)
            resources.updateConfiguration(config, metrics)
        }
    }

    /**
     * 按指定 Locale 设置语言，为空则不处理
     */
    private fun changeLanguage(context: Context, locale: Locale? = null) {
        // Unlike the String overload, a null locale here is a no-op and does not fall back to the
        // system locale.
        if (locale != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                createConfigurationContext(context, locale)
            } else {
                val resources: Resources = context.resources
                val config: Configuration = resources.configuration
                val metrics: DisplayMetrics = resources.displayMetrics
                config.setLocale(locale)
                resources.updateConfiguration(config, metrics)
            }
        }
    }

    fun getAttachBaseContext(context: Context, code: String?): Context {
        // On API 25 and above, any exception returns the unmodified base context. The older path
        // has no such catch.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            setAppLanguageApi24(context, code)
        } else {
            setAppLanguage(context, code)
        }
    }

    private fun createConfigurationContext(context: Context, locale: Locale) {
        val configuration: Configuration = context.resources.configuration
        configuration.setLocales(LocaleList(locale))
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    private fun getSystemLocale(): Locale {
        // Takes entry 0 of the default LocaleList; the !! throws if that entry is null.
        return LocaleList.getDefault().get(0)!!
    }

    private fun setAppLanguage(baseContext: Context, code: String?): Context {
        var locale: Locale? = getLocale(code)
        val resources: Resources = baseContext.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        val config: Configuration = resources.configuration
        // 应用用户选择语言
        if (locale == null) locale = getSystemLocale()
        config.setLocale(locale)
        // Mutates the base context's own resources as well as building a new context from the same
        // config.
        resources.updateConfiguration(config, metrics)
        val context = baseContext.createConfigurationContext(config)
        val wrappedContext = object : ContextThemeWrapper(context, 0) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                // setTo copies every field of the chosen config into the override, so a later
                // applyOverrideConfiguration cannot replace the locale.
                overrideConfiguration?.setTo(config)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        }
        return wrappedContext
    }

    private fun setAppLanguageApi24(baseContext: Context, code: String?): Context {
        return try {
            var locale: Locale? = getLocale(code)
            // 为空则获取系统语言
            if (locale == null) locale = getSystemLocale()
            val resources: Resources = baseContext.resources
            val configuration: Configuration = resources.configuration
            configuration.setLocale(locale)
            // 使用配置创建与配置对应的上下文
            configuration.setLocales(LocaleList(locale))
            val context = baseContext.createConfigurationContext(configuration)
            val wrappedContext = object : ContextThemeWrapper(context, 0) {
                override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                    overrideConfiguration?.setTo(configuration)
                    super.applyOverrideConfiguration(overrideConfiguration)
                }
            }
            wrappedContext
        } catch (e: Exception) {
            baseContext
        }
    }


    fun getLocale(code: String? = null): Locale? {
        var locale: Locale? = null
        // Matching is exact and case-sensitive. For example, "EN" or "zh-CN" returns null, which
        // callers treat as a request for the system locale. Note that "id" produces a Locale with
        // language "in".
        when (code) {
            // 中文简体
            "zh-cn" -> {
                locale = Locale.CHINA
            }
            // 中文繁体
            "zh-tw" -> {
                locale = Locale.TRADITIONAL_CHINESE
            }
            // 英语
            "en" -> {
                locale = Locale.ENGLISH
            }
            // 土耳其语
            "tr" -> {
                locale = Locale("tr", "TR")
            }
            // 越南语
            "vi" -> {
                locale = Locale("vi", "VI")
            }
            // 德语
            "de" -> {
                locale = Locale.GERMANY
            }
            // 阿拉伯语
            "ar" -> {
                locale = Locale("ar", "AR")
            }
            // 俄语
            "ru" -> {
                locale = Locale("ru", "RU")
            }
            // 法语
            "fr" -> {
                locale = Locale.FRANCE
            }
            // 印尼
            "id" -> {
                locale = Locale("in", "ID")
            }

            // 意大利语
            "it" -> {
                locale = Locale.ITALY
            }


            // 日本
            "ja" -> {
                locale = Locale.JAPAN
            }


            // 韩语
            "ko" -> {
                locale = Locale.KOREA
            }

            // 葡萄牙
            "pt" -> {
                locale = Locale("pt", "PT")
            }

            // 泰国
            "th" -> {
                locale = Locale("th", "TH")
            }

            // 西班牙
            "es" -> {
                locale = Locale("es", "ES")
            }


            // 波斯语
            "fa" -> {
                locale = Locale("fa", "FA")
            }
        }
        return locale
    }

    /**
     * 获取系统语言
     */
    fun getSystemLanguageToId(): String? {
        val locale = getSystemLocale()
        // Matches by Locale equality, which includes language, country, script and variant. en_GB
        // matches the English branch because that branch copies the locale's own country, but
        // it_IT returns null even though getLocale accepts "it".
        return when (locale) {
            // 中文
            Locale.CHINA -> {
                "zh-cn"
            }
            // 中文繁体
            Locale.TRADITIONAL_CHINESE -> {
                "zh-tw"
            }

            // 英语，任何地区
            Locale("en", locale.country) -> {
                "en"
            }

            // 法语
            Locale.FRANCE -> {
                "fr"
            }

            // 德国
            Locale.GERMANY -> {
                "de"
            }

            // 俄语
            Locale("ru", "RU") -> {
                "ru"
            }

            // 葡萄牙
            Locale("pt", "PT") -> {
                "pt"
            }

            // 印尼
            Locale("in", "ID") -> {
                "id"
            }

            // 日本
            Locale.JAPAN -> {
                "ja"
            }

            // 韩国
            Locale.KOREA -> {
                "ko"
            }

            // 泰国
            Locale("th", "TH") -> {
                "th"
            }

            // 西班牙
            Locale("es", "ES") -> {
                "es"
            }


            else -> null
        }

    }

    fun updateLanguageCode(context: Context, languageCode: String? = null) {
        val locale: Locale? = getLocale(languageCode)
        // A null or unknown code stores the string resource star_gc_languageCode; a known code is
        // stored exactly as passed.
        MConstant.LANGUAGE_CODE = if (locale == null) {
            context.getString(R.string.star_gc_languageCode)
        } else {
            languageCode
        }
        val application = GameCenterApplication.application
        // Resolves to the private Locale overload, so an unknown code leaves the application's
        // resources unchanged rather than switching to the system locale.
        changeLanguage(application, locale)
    }

}
