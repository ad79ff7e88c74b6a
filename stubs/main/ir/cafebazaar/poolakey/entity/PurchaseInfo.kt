/* Stand-in for Poolakey's purchase and SKU entities (see ../Payment.kt). */
package ir.cafebazaar.poolakey.entity

class PurchaseInfo(
    val orderId: String,
    val purchaseToken: String,
    val payload: String,
    val packageName: String,
    val purchaseState: PurchaseState,
    val purchaseTime: Long,
    val productId: String,
    val originalJson: String,
    val dataSignature: String
)

enum class PurchaseState { PURCHASED, REFUNDED }

class SkuDetails(val sku: String, val type: String, val price: String, val title: String, val description: String)
