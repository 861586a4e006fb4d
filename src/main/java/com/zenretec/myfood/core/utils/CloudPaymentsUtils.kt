/*
 * Builds the CloudPayments SDK payment configuration for an order. getCloudPaymentsConfiguration
 * is the entry point. It fills PaymentData with the amount, a Russian description, payer fields
 * from the user and the address, an SDK receipt from buildReceipt and a client-data JSON string
 * from getClientDataJson. The receipt therefore reaches the SDK twice: as typed CPReceipt objects
 * and as hand-built JSON text, both taken from the same ReceiptDataDto. The helpers keep no state,
 * so the order of calls does not matter.
 */
package com.zenretec.myfood.core.utils

import android.util.Log

import com.zenretec.myfood.core.data.order.model.ReceiptDataDto
import com.zenretec.myfood.core.data.order.model.ReceiptItemDto
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.user.model.Gender

import ru.cloudpayments.sdk.api.models.PaymentDataPayer
import ru.cloudpayments.sdk.api.models.intent.CPReceipt
import ru.cloudpayments.sdk.api.models.intent.CPReceiptAmounts
import ru.cloudpayments.sdk.api.models.intent.CPReceiptItem
import ru.cloudpayments.sdk.configuration.PaymentConfiguration
import ru.cloudpayments.sdk.configuration.PaymentData

object CloudPaymentsUtils {
    fun getCloudPaymentsConfiguration(
        publicId: String,
        userName: String?,
        userPhone: String,
        birthDate: String?,
        addressFromApp: Address,
        totalPrice: Double,
        orderId: String,
        userId: String,
        email: String,
        gender: Gender,
        programName: String,
        mealsCount: Int,
        selectedDeliveryDate: String?,
        receipt: ReceiptDataDto,
        saveCard: Boolean
    ): PaymentConfiguration {
        // getClientDataJson falls back to the payer name only when the receipt has no items, so
        // passing the receipt here makes the JSON carry the receipt items instead.
        val clientDataJson = getClientDataJson(userName, receipt)
        // The amount is sent as Double.toString text, so 1500.0 becomes "1500.0". Currency and
        // payer country are fixed to RUB and RU, and saving the card is expressed only through
        // isRecurrent.
        val config = PaymentConfiguration(
            publicId = publicId,
            paymentData = PaymentData(
                amount = totalPrice.toString(),
                currency = "RUB",
                invoiceId = orderId,
                description = buildPaymentDescription(programName, mealsCount, selectedDeliveryDate),
                accountId = userId,
                email = email,
                payer = PaymentDataPayer().apply {
                    firstName = userName
                    birthDay = birthDate
                    address = addressFromApp.name
                    street = addressFromApp.street
                    city = addressFromApp.city
                    country = "RU"
                    phone = userPhone
                },
                cpReceipt = buildReceipt(
                    receipt = receipt,
                    email = email,
                    phone = userPhone
                ),
                clientData = clientDataJson
            ),
            null,
            false,
            false,
            isRecurrent = saveCard,
            createPaymentCryptogram = false
        )
        Log.d("PublicId", "getCloudPaymentsConfiguration: $config")
        return config
    }

    /**
     * Copies each receipt item and the amounts breakdown field for field into the SDK types,
     * collecting the items into an ArrayList. measurementUnit is not carried over here; it appears
     * only in the client-data JSON as unitCode.
     */
    private fun buildReceipt(receipt: ReceiptDataDto, email: String, phone: String): CPReceipt {
        val amounts = receipt.amounts
        val taxationSystem = receipt.taxationSystem
        val items = receipt.items
        return CPReceipt(
            taxationSystem = taxationSystem,
            email = email,
            phone = phone,
            isBso = false,
            cpReceiptItems =
                items.map { i ->
                    CPReceiptItem(
                        label = i.label,
                        price = i.price,
                        quantity = i.quantity,
                        amount = i.amount,
                        vat = i.vat,
                        method = i.method,
                        objectType = i.objectType,
                    )
                }.toCollection(ArrayList()),
            cpReceiptAmounts =
                CPReceiptAmounts(
                    electronic = amounts.electronic,
                    advancePayment = amounts.advancePayment,
                    credit = amounts.credit,
                    provision = amounts.provision,
                ),
        )
    }

    /**
     * A missing delivery date leaves the text ending in "старт " with nothing after it. For
     * example, programName Fit and 10 meals give "Оплата программы «Fit», блюд: 10, старт ".
     */
    private fun buildPaymentDescription(
        programName: String,
        mealsCount: Int,
        selectedDeliveryDate: String?
    ): String {
        val start = selectedDeliveryDate ?: ""
        return "Оплата программы «$programName», блюд: $mealsCount, старт $start"
    }

    // Receipt data as JSON when items are present, otherwise just the payer name
    fun getClientDataJson(name: String?, receipt: ReceiptDataDto? = null): String {
        // Numeric receipt fields are inserted as their raw Kotlin toString output, and only label
        // and unitCode pass through escapeJsonString. Any new free-text field must go through that
        // function to keep the JSON valid.
        return if (receipt?.items != null) {
            """
{
    "Items": [
${receipt.items.toJsonList()}
    ],
    "taxationSystem": ${receipt.taxationSystem},
    "amounts": {
        "electronic": ${receipt.amounts.electronic},
        "advancePayment": ${receipt.amounts.advancePayment},
        "credit": ${receipt.amounts.credit},
        "provision": ${receipt.amounts.provision}
    }
}"""
        } else {
            """
{
    "name": "${escapeJsonString(name.orEmpty())}"
}
"""
        }
    }

    /**
     * Emits one JSON object per item, with a comma after every item except the last. Three items
     * get separators after the first two, and a single item gets none. An empty list yields an
     * empty string, leaving an empty Items array in the caller's template.
     */
    private fun List<ReceiptItemDto>.toJsonList(): String = buildString {
        val lastIndex = this@toJsonList.lastIndex
        this@toJsonList.forEachIndexed { index, it ->
            append(
                """
            {
                "label": "${escapeJsonString(it.label)}",
                "price": ${it.price},
                "quantity": ${it.quantity},
                "amount": ${it.amount},
                "vat": ${it.vat},
                "method": ${it.method},
                "object": ${it.objectType},
                "unitCode": "${escapeJsonString(it.measurementUnit)}"
            }${if (this@toJsonList.size > 1 && index != lastIndex) "," else ""}
"""
            )
        }
    }

    /**
     * Backslashes are doubled first. Done after the quote step, this would also double the
     * backslash just inserted before each quote, turning a quote into an escaped backslash
     * followed by a bare quote.
     */
    private fun escapeJsonString(value: String): String {
        return value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    /**
     * Scales by ten to the power digits, rounds with kotlin.math.round (ties go to the even
     * integer) and scales back. For example, 1.2345 with 2 digits becomes 123.45, then 123.0, then
     * 1.23. Zero or negative digits leave the multiplier at 1.
     */
    private fun round(value: Double, digits: Int): Double {
        var multiplier = 1.0
        repeat(digits) { multiplier *= 10 }
        return kotlin.math.round(value * multiplier) / multiplier
    }
}
