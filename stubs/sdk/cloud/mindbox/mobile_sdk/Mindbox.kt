// Stand-in for the Mindbox SDK entry point: keeps and logs what the app sends, sends nothing.
package cloud.mindbox.mobile_sdk

import android.app.Activity
import android.content.Context
import android.util.Log
import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object Mindbox {
    private const val TAG = "MindboxStub"
    private val deviceUuid = UUID.randomUUID().toString()

    /** Every operation sent, in order: its name and its body (an [OperationBodyRequest] or a JSON string). */
    val operations: MutableList<Pair<String, Any>> = CopyOnWriteArrayList()

    var configuration: MindboxConfiguration? = null
        private set

    var pushToken: String? = null
        private set

    fun init(context: Context, configuration: MindboxConfiguration, pushServices: List<MindboxFirebase>) {
        this.configuration = configuration
        Log.i(TAG, "init $configuration")
    }

    fun subscribeDeviceUuid(subscription: (String) -> Unit) = subscription(deviceUuid)

    /**
     * The operation is only recorded and logged here, whereas the Mindbox SDK queues it and sends
     * it to its servers.
     */
    fun executeAsyncOperation(context: Context, operationSystemName: String, operationBody: OperationBodyRequest) =
        record(operationSystemName, operationBody)

    fun executeAsyncOperation(context: Context, operationSystemName: String, operationBody: String) =
        record(operationSystemName, operationBody)

    fun executeAsyncOperation(triggerEvent: String, operationBodyRequestModel: OperationBodyRequest, context: Context) =
        record(triggerEvent, operationBodyRequestModel)

    fun updatePushToken(context: Context, token: String, pushService: MindboxFirebase) {
        pushToken = token
        Log.i(TAG, "push token $token")
    }

    /** Shows nothing, so it never takes a message as its own. */
    fun handleRemoteMessage(
        context: Context,
        message: RemoteMessage,
        channelId: String,
        channelName: String,
        pushSmallIcon: Int,
        defaultActivity: Class<out Activity>,
        channelDescription: String?,
        activities: Map<String, Class<out Activity>>?,
    ): Boolean {
        Log.i(TAG, "remote message ${message.data}")
        // Always false, whereas the SDK returns true and shows the notification for a push that
        // comes from Mindbox.
        return false
    }

    private fun record(name: String, body: Any) {
        operations += name to body
        Log.i(TAG, "operation $name: $body")
    }
}
