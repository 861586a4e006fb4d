// Stand-in for the payment SDK's launch contract: a billing stand-in, every transaction it returns is declined.
package ru.cloudpayments.sdk.configuration

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.VisibleForTesting

object CloudpaymentsSDK {
    enum class TransactionStatus { Succeeded, Failed }

    data class Transaction(val invoiceId: String?, val status: TransactionStatus)

    /** Only tests may set this; the app and the stand-in never do, so payments stay unpaid. */
    @VisibleForTesting
    @Volatile
    var paidForTests: Boolean = false

    /** Answers at once, without a payment form, through the activity result registry. */
    class PaymentContract : ActivityResultContract<PaymentConfiguration, Transaction>() {
        override fun createIntent(context: Context, input: PaymentConfiguration): Intent =
            Intent(ACTION_PAY).putExtra(EXTRA_INVOICE_ID, input.paymentData.invoiceId)

        override fun getSynchronousResult(context: Context, input: PaymentConfiguration): SynchronousResult<Transaction> {
            val status = if (paidForTests) TransactionStatus.Succeeded else TransactionStatus.Failed
            Log.i("CloudpaymentsStub", "invoice ${input.paymentData.invoiceId} ${input.paymentData.amount}: $status")
            return SynchronousResult(Transaction(input.paymentData.invoiceId, status))
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Transaction =
            Transaction(intent?.getStringExtra(EXTRA_INVOICE_ID), TransactionStatus.Failed)
    }

    private const val ACTION_PAY = "ru.cloudpayments.sdk.PAY"
    private const val EXTRA_INVOICE_ID = "invoiceId"
}
