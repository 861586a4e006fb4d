// Stand-in for the payment SDK's payer description.
package ru.cloudpayments.sdk.api.models

class PaymentDataPayer {
    var firstName: String? = null
    var birthDay: String? = null
    var address: String? = null
    var street: String? = null
    var city: String? = null
    var country: String? = null
    var phone: String? = null
}
