// Stand-in for the payment SDK's receipt models.
package ru.cloudpayments.sdk.api.models.intent

data class CPReceipt(
    val taxationSystem: Int,
    val email: String?,
    val phone: String?,
    val isBso: Boolean,
    val cpReceiptItems: ArrayList<CPReceiptItem>,
    val cpReceiptAmounts: CPReceiptAmounts,
)

data class CPReceiptItem(
    val label: String,
    val price: Int,
    val quantity: Int,
    val amount: Int,
    val vat: Int,
    val method: Int,
    val objectType: Int,
)

data class CPReceiptAmounts(val electronic: Int, val advancePayment: Int, val credit: Int, val provision: Int)
