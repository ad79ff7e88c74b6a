/*
 * Checks that LanguageUtil.getSystemLanguageToId maps the default Locale's language to the chat's
 * code, for three system languages.
 */
package com.elvator.chat.sdk.common.tools.language

import com.elvator.chat.sdk.common.tools.MConstant
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's language code for the device's system language. */
@RunWith(RobolectricTestRunner::class)
class LanguageUtilTest {

    @Test
    fun systemLanguagesOfRussiaIndonesiaAndIranGiveTheirCodes() {
        // Fixes the shared static code before mapping, so a value left by another test cannot
        // affect the result.
        MConstant.LANGUAGE_CODE = "en"
        val system = Locale.getDefault()
        try {
            // Locale("in", ...) is Java's legacy code for Indonesian, and the mapping must still
            // give "id".
            val codes = listOf(Locale("ru", "RU"), Locale("in", "ID"), Locale("fa", "IR")).map {
                Locale.setDefault(it)
                LanguageUtil.getSystemLanguageToId()
            }
            assertEquals(listOf("ru", "id", "fa"), codes)
        } finally {
            // Restores the JVM default so later tests run under the original locale.
            Locale.setDefault(system)
        }
    }
}
