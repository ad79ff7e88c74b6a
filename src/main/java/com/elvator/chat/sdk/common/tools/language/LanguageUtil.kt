/*
 * Maps short language codes to Locale objects and applies them to a Context. changeLanguage
 * updates the existing Configuration in place, while getAttachBaseContext builds a new
 * configuration context wrapped with its configuration. A null or unknown code falls back to the
 * system's preferred locale. getSystemLanguageToId goes the other way, turning the system locale
 * back into a code.
 */
package com.elvator.chat.sdk.common.tools.language

import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import com.elvator.chat.sdk.common.tools.MConstant
import java.util.Locale

object LanguageUtil {
    /**
     * 修改应用内语言
     * @param context
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun createConfigurationContext(context: Context, locale: Locale) {
        val configuration = context.resources.configuration
        configuration.setLocales(LocaleList(locale))
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /**
     * 获取系统首选语言
     */
    private fun getSystemLocale(): Locale {
        // This is the first entry of the user's preferred locale list (before 7.0, the default locale).
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleList.getDefault()[0] else Locale.getDefault()
    }

    /**
     * 7.1以下版本
     * @param context
     * @param code    语言  zh-cn中文 en英文
     * @return
     */
    private fun setAppLanguage(context: Context, code: String?): Context {
        val resources = context.resources
        val dm = resources.displayMetrics
        val configuration = resources.configuration
        // A null result from getLocale means the system locale; the configuration is both pushed
        // into the given resources and used to create the new context.
        val locale = getLocale(code)
        configuration.setLocale(locale ?: getSystemLocale())
        resources.updateConfiguration(configuration, dm)
        val appConfigurationContext = context.createConfigurationContext(configuration)
        return AppLanguageWrappedContext(appConfigurationContext, configuration)
    }

    /**
     * 7.1及以上版本
     * @param context
     * @param code    语言  zh-cn中文 en英文
     * @return
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun setAppLanguageApi24(context: Context, code: String?): Context {
        // Any exception returns the given context unchanged, so callers still get a usable
        // Context, just without the locale.
        try {
            var locale: Locale? = getLocale(code)
            locale = locale ?: getSystemLocale()
            val configuration = context.resources.configuration
            configuration.setLocale(locale)
            // After these calls the locale list holds only this one locale, so resources have no
            // fallback to the user's other preferred locales.
            configuration.setLocales(LocaleList(locale))
            val appConfigurationContext = context.createConfigurationContext(configuration)
            return AppLanguageApi24WrappedContext(appConfigurationContext, configuration)
        } catch (e: Exception) {
            return context
        }

    }

    /**
     * A null or unknown code still applies a locale, the system one; API 25 and up go through
     * createConfigurationContext, older versions update the Configuration directly.
     */
    fun changeLanguage(context: Context, code: String? = null) {
        val locale = getLocale(code)?: getSystemLocale()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createConfigurationContext(context, locale)
        } else {
            val resources = context.resources
            val configuration = resources.configuration
            val dm = resources.displayMetrics
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, dm)
        }
    }

    /**
     * Unlike the code overload, a null locale changes nothing.
     */
    fun changeLanguage(context: Context, locale: Locale? = null) {
        locale?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                createConfigurationContext(context, it)
            } else {
                val resources = context.resources
                val configuration = resources.configuration
                val dm = resources.displayMetrics
                configuration.setLocale(it)
                resources.updateConfiguration(configuration, dm)
            }
        }
    }

    fun getAttachBaseContext(context: Context, code: String?): Context {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return setAppLanguageApi24(context, code)
        } else {
            return setAppLanguage(context, code)
        }
    }

    /**
     * Only these exact lowercase codes match; null, any other string, or other casing such as "EN"
     * gives null.
     */
    fun getLocale(code: String? = null):Locale?{
        var locale: Locale? = null
        when(code){
            "de" -> {
                locale = Locale.GERMANY
            }
            "en" -> {
                locale = Locale.ENGLISH
            }
            "zh-cn" -> {
                locale = Locale.CHINA
            }
            "zh-tw" -> {
                locale = Locale.TRADITIONAL_CHINESE
            }
            "fr" -> {
                locale = Locale.FRANCE
            }
            "ja" -> {
                locale = Locale.JAPAN
            }
            "ko" -> {
                locale = Locale.KOREA
            }
            "id" -> {
                locale = Locale("in","IN")
            }
            "ru" -> {
                locale = Locale("ru","rRU")
            }
            "pt" -> {
                locale = Locale("pt","PT")
            }
            "it" -> {
                locale = Locale.ITALY
            }
            "es" -> {
                locale = Locale("es","ES")
            }
            "fa" -> {
                locale = Locale("fa","FA")
            }
            "ar" -> {
                locale = Locale("ar","AR")
            }
            "tr" -> {
                locale = Locale("tr","TR")
            }
            "th" -> {
                locale = Locale("th","TH")
            }
            "vi" -> {
                locale = Locale("vi","VI")
            }
        }
        return locale
    }

    /**
     * Matching uses Locale.equals, so language and country must both match: plain "en" maps to
     * "en", but en_US falls to the else branch, which returns MConstant.LANGUAGE_CODE or an empty
     * string when that is null.
     */
    fun getSystemLanguageToId():String{
        var id: String
        val locale = getSystemLocale()
        when{
            locale == Locale.CHINA ->{
                id = "zh-cn"
            }
            locale == Locale.ENGLISH ->{
                id = "en"
            }
            locale == Locale.TRADITIONAL_CHINESE ->{
                id = "zh-tw"
            }
            locale == Locale.FRANCE ->{
                id = "fr"
            }
            locale == Locale.GERMANY ->{
                id = "de"
            }
            locale == Locale("ru","RU") ->{
                id = "ru"
            }
            locale == Locale("pt","PT") ->{
                id = "pt"
            }
            locale == Locale("in","ID") ->{
                id = "id"
            }
            locale == Locale.JAPAN ->{
                id = "ja"
            }
            locale == Locale.KOREA ->{
                id = "ko"
            }
            locale == Locale("th","TH")->{
                id = "th"
            }
            locale == Locale("es","ES")->{
                id = "es"
            }
            locale == Locale("fa","IR") ->{
                id = "fa"
            }
            else->{
                id = MConstant.LANGUAGE_CODE ?: ""
            }
        }
        return id
    }
}
