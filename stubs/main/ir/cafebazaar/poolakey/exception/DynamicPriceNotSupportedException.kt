/* Stand-in for Poolakey's exception (see ../Payment.kt). */
package ir.cafebazaar.poolakey.exception

class DynamicPriceNotSupportedException : IllegalStateException()
