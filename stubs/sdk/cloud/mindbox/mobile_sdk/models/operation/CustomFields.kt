// Stand-in for the Mindbox SDK custom fields model.
package cloud.mindbox.mobile_sdk.models.operation

data class CustomFields(val fields: Map<String, Any?>)
