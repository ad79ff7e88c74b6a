/* Stand-in for Poolakey's connection states (see Payment.kt). */
package ir.cafebazaar.poolakey

sealed class ConnectionState {
    object Connected : ConnectionState()
    object Disconnected : ConnectionState()
}
