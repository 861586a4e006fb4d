// Stand-in for the payment SDK's payment settings.
package ru.cloudpayments.sdk.configuration

import ru.cloudpayments.sdk.api.models.PaymentDataPayer
import ru.cloudpayments.sdk.api.models.intent.CPReceipt

data class PaymentData(
    val amount: String,
    val currency: String,
    val invoiceId: String?,
    val description: String?,
    val accountId: String?,
    val email: String?,
    val payer: PaymentDataPayer?,
    val cpReceipt: CPReceipt?,
    val clientData: String?,
)

/** The app passes the three settings between [paymentData] and [isRecurrent] by position. */
data class PaymentConfiguration(
    val publicId: String,
    val paymentData: PaymentData,
    val scanner: Any?,
    val requireEmail: Boolean,
    val useDualMessagePayment: Boolean,
    val isRecurrent: Boolean,
    val createPaymentCryptogram: Boolean,
)
