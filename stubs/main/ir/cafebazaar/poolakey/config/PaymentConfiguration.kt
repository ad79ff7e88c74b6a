/* Stand-in for Poolakey's configuration (see ../Payment.kt). */
package ir.cafebazaar.poolakey.config

class PaymentConfiguration(val localSecurityCheck: SecurityCheck)
