/* Stand-in for Poolakey's purchase-signature setting (see ../Payment.kt); the stand-in store signs nothing. */
package ir.cafebazaar.poolakey.config

sealed class SecurityCheck {
    class Enable(val rsaPublicKey: String) : SecurityCheck()
}
