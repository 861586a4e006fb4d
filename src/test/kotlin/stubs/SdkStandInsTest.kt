// Checks the SDK stand-ins in stubs/sdk against the calls the app makes.
package stubs

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.SuggestItem
import com.yandex.mapkit.search.SuggestOptions
import com.yandex.mapkit.search.SuggestResponse
import com.yandex.mapkit.search.SuggestSession
import com.yandex.mapkit.search.SuggestType
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.runtime.Error
import com.zenretec.myfood.R
import com.zenretec.myfood.core.storage.CryptoManager
import im.threads.business.UserInfoBuilder
import im.threads.ui.activities.ChatActivity
import im.threads.ui.config.ConfigBuilder
import im.threads.ui.core.ThreadsLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK
import ru.cloudpayments.sdk.configuration.PaymentConfiguration
import ru.cloudpayments.sdk.configuration.PaymentData
import stubs.keystore.AndroidKeyStoreProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SdkStandInsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun keyStoreProviderServesCryptoManager() {
        AndroidKeyStoreProvider.install()
        val crypto = CryptoManager()
        val out = ByteArrayOutputStream()
        crypto.encrypt(CryptoManager.KEYSTORE_ALIAS_ACCESS, "token-123".toByteArray(), out)
        val plain = CryptoManager().decrypt(CryptoManager.KEYSTORE_ALIAS_ACCESS, ByteArrayInputStream(out.toByteArray()))
        assertEquals("token-123", String(plain))
    }

    @Test
    fun mindboxKeepsOperations() {
        Mindbox.executeAsyncOperation(context, "PageViewOrders", OperationBodyRequest(customer = CustomerRequest(phone = "+79990000000")))
        assertEquals("PageViewOrders", Mindbox.operations.last().first)
        assertEquals("+79990000000", (Mindbox.operations.last().second as OperationBodyRequest).customer?.mobilePhone)
    }

    @Test
    fun paymentIsDeclinedUnlessATestSaysPaid() {
        val config = PaymentConfiguration("pk", PaymentData("100.0", "RUB", "1", null, null, null, null, null, null), null, false, false, false, false)
        val result = CloudpaymentsSDK.PaymentContract().getSynchronousResult(context, config)!!.value
        assertEquals(CloudpaymentsSDK.TransactionStatus.Failed, result.status)
        CloudpaymentsSDK.paidForTests = true
        try {
            assertEquals(CloudpaymentsSDK.TransactionStatus.Succeeded, CloudpaymentsSDK.PaymentContract().getSynchronousResult(context, config)!!.value.status)
        } finally {
            CloudpaymentsSDK.paidForTests = false
        }
    }

    @Test
    fun geocodingAnswersFromAddressData() {
        val manager = SearchFactory.getInstance().createSearchManager(SearchManagerType.ONLINE)
        var address: String? = null
        manager.submit(Point(55.7588, 37.6111), 20, SearchOptions(), object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                address = response.collection.children.first().obj!!.metadataContainer.getItem(ToponymObjectMetadata::class.java)!!.address.formattedAddress
            }
            override fun onSearchError(error: Error) {}
        })
        var items: List<SuggestItem> = emptyList()
        manager.createSuggestSession().suggest("тверская 13", com.yandex.mapkit.geometry.BoundingBox(Point(41.0, 19.0), Point(82.0, 190.0)),
            SuggestOptions().setSuggestTypes(SuggestType.GEO.value), object : SuggestSession.SuggestListener {
                override fun onResponse(response: SuggestResponse) { items = response.items }
                override fun onError(error: Error) {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Россия, Москва, Тверская улица, 7", address)
        assertEquals(listOf("Тверская улица, 13"), items.map { it.displayText })
        var point: Point? = null
        manager.resolveURI(items.first().uri!!, SearchOptions(), object : Session.SearchListener {
            override fun onSearchResponse(response: Response) { point = response.collection.children.first().obj!!.geometry.first().point }
            override fun onSearchError(error: Error) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Point(55.7616, 37.6096), point)
    }

    @Test
    fun mapViewInflatesAndMovesCamera() {
        val root = LayoutInflater.from(context).inflate(R.layout.view_map_container, null, false)
        val mapView = root.findViewById<MapView>(R.id.mapView)!!
        var finished: Point? = null
        mapView.map.addCameraListener(CameraListener { _, position, _, done -> if (done) finished = position.target })
        mapView.mapWindow.map.move(com.yandex.mapkit.map.CameraPosition(Point(55.75, 37.62), 14f, 0f, 0f), com.yandex.mapkit.Animation(com.yandex.mapkit.Animation.Type.SMOOTH, 0.5f), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Point(55.75, 37.62), finished)
    }

    @Test
    fun chatShowsUserAndTypedMessages() {
        ThreadsLib.init(ConfigBuilder(context))
        ThreadsLib.getInstance().initUser(UserInfoBuilder("MF-1").setUserName("Анна"), true)
        val activity = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        val texts = { allTexts(activity.window.decorView) }
        assertTrue(texts().contains("Анна"))
        val input = findAll(activity.window.decorView).filterIsInstance<EditText>().single()
        input.setText("Здравствуйте")
        findAll(activity.window.decorView).filterIsInstance<Button>().single().performClick()
        assertTrue(texts().contains("Здравствуйте"))
    }

    private fun findAll(view: android.view.View): List<android.view.View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it)) } else emptyList()

    private fun allTexts(view: android.view.View) =
        findAll(view).filter { it is TextView && it !is EditText && it !is Button }.map { (it as TextView).text.toString() }
}
