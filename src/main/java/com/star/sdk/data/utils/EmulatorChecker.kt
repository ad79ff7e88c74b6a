/*
 * isEmulatorV2 returns true as soon as any one of the build-property or /dev/qemu_pipe checks
 * matches.
 */
package com.star.sdk.data.utils

import android.os.Build
import java.io.File

object EmulatorChecker {

    /** Build properties and device files that only emulators have. */
    fun isEmulatorV2(): Boolean {
        // A null fingerprint becomes the empty string, which matches neither check.
        val fingerprint = Build.FINGERPRINT ?: ""
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"
                || Build.PRODUCT.contains("sdk") || File("/dev/qemu_pipe").exists()
    }
}
