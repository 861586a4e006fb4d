// Stand-in for the Mindbox SDK operation request models (the fields the app passes).
package cloud.mindbox.mobile_sdk.models.operation.request

import cloud.mindbox.mobile_sdk.models.operation.CustomFields

/** The app passes [customer] as the fifth positional argument, or by name. */
data class OperationBodyRequest(
    val customerAction: CustomerActionRequest? = null,
    val order: Map<String, Any?>? = null,
    val viewProduct: Map<String, Any?>? = null,
    val promoCode: String? = null,
    val customer: CustomerRequest? = null,
)

data class CustomerActionRequest(val customFields: CustomFields? = null)

/** The app passes the phone as the ninth positional argument, or as mobilePhone or phone by name. */
data class CustomerRequest(
    val email: String? = null,
    val lastName: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val birthDate: String? = null,
    val sex: String? = null,
    val ids: Map<String, String?>? = null,
    val customFields: CustomFields? = null,
    val mobilePhone: String? = null,
) {
    constructor(phone: String?) : this(mobilePhone = phone)
}
