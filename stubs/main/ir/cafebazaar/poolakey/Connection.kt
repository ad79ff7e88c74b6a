/* Stand-in for Poolakey's connection handle (see Payment.kt). */
package ir.cafebazaar.poolakey

interface Connection {
    fun getState(): ConnectionState
    fun disconnect()
}
