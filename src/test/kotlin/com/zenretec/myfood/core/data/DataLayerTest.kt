/*
 * Each test starts a StubServer and a Koin graph built from the app's own modules plus one test
 * module. It then calls repositories directly and checks both their domain results and the exact
 * traffic recorded in wire. Login uses the code the server last issued for the phone, so any call
 * that needs a session must come after it.
 */
package com.zenretec.myfood.core.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenretec.myfood.core.data.order.api.OrderApi
import com.zenretec.myfood.core.data.order.mapper.OrderMapper
import com.zenretec.myfood.core.data.order.model.AttributesDto
import com.zenretec.myfood.core.data.order.model.CreateOrderRequestDto
import com.zenretec.myfood.core.data.order.model.OrderRequestDto
import com.zenretec.myfood.core.data.order.repository.OrderRepositoryImpl
import com.zenretec.myfood.core.data.address.api.AddressApi
import com.zenretec.myfood.core.data.address.repository.AddressRepositoryImpl
import com.zenretec.myfood.core.data.program.api.ProgramApi
import com.zenretec.myfood.core.data.program.repository.ProgramRepositoryImpl
import com.zenretec.myfood.core.data.stories.api.StoriesApi
import com.zenretec.myfood.core.data.stories.repository.StoriesRepositoryImpl
import com.zenretec.myfood.core.di.appModule
import com.zenretec.myfood.core.di.calendarModule
import com.zenretec.myfood.core.di.discountModule
import com.zenretec.myfood.core.di.versionModule
import com.zenretec.myfood.core.di.userModule
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.CreateAddressRequest
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.domain.discount.repository.DiscountRepository
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.stories.repository.StoriesRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.domain.version.repository.VersionRepository
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import stubs.keystore.AndroidKeyStoreProvider
import stubserver.StubServer

/**
 * The repositories as core/di wires them (the order, program and address ones as their feature
 * modules do), against the backend stand-in. The app's logging interceptor is switched to BODY
 * level to see what goes over the wire.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DataLayerTest {
    private lateinit var server: StubServer
    /**
     * Filled by the logging interceptor from OkHttp's threads while the test reads it, hence a
     * copy-on-write list; it holds one entry per logged line.
     */
    private val wire = CopyOnWriteArrayList<String>()
    private val phone = "+79990000000"

    /**
     * Resolves from the Koin context that start creates; calling it outside a test's start and
     * stop fails.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()
    /**
     * Finds the first logged request line (prefix '--> ') containing path, then the first later
     * line starting with '{', which at BODY level is that request's JSON. If no request matches,
     * indexOfFirst gives -1 and drop(-1) throws.
     */
    private fun body(path: String) = wire.indexOfFirst { it.startsWith("--> ") && it.contains(path) }
        .let { i -> wire.drop(i).first { it.startsWith("{") } }

    @Before
    fun start() {
        server = StubServer().start()
        // Set before startKoin and cleared in stop, so no later test sees this server's address.
        System.setProperty("mfood.api.base", server.baseUrl)
        AndroidKeyStoreProvider.install()
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            // The unnamed module comes last, so its definitions replace the app modules' ones of
            // the same type.
            modules(appModule, userModule, calendarModule, discountModule, versionModule, module {
                // Every log line, request and response alike, goes into wire.
                single { HttpLoggingInterceptor { wire += it }.apply { level = HttpLoggingInterceptor.Level.BODY } }
                // Built here as the feature module builds it, with the order and program APIs both
                // created from the graph's single Retrofit.
                single<OrderRepository> {
                    OrderRepositoryImpl(get<Retrofit>().create(OrderApi::class.java),
                        ProgramRepositoryImpl(get<Retrofit>().create(ProgramApi::class.java)), OrderMapper())
                }
                single<AddressRepository> { AddressRepositoryImpl(get<Retrofit>().create(AddressApi::class.java)) }
                single<StoriesRepository> { StoriesRepositoryImpl(get<Retrofit>().create(StoriesApi::class.java)) }
            })
        }
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
        System.clearProperty("mfood.api.base")
    }

    private fun <D> Result<D, DataError>.ok(): D = (this as? Result.Success)?.data ?: error("expected success: $this")
    private fun Result<*, DataError>.err(): DataError = (this as Result.Error).error

    /**
     * Confirms the code issued for the fixed phone. The code parameter lets a test alter that
     * string before it is sent, and the Boolean tells whether the user is new.
     */
    private suspend fun login(code: (String) -> Int = { it.toInt() }): Result<Boolean, DataError> {
        val auth = get<AuthRepository>()
        val session = auth.requestCode(phone, isUnsubscribedFromSpam = true).ok()
        // lastCode returns null if no code was issued, and !! then throws.
        return auth.confirmCode(session.state, code(server.lastCode(phone)!!))
    }

    @Test
    fun loginProfileAddressAndOrderRoundTrip() = runBlocking {
        assertEquals(false, login().ok()) // the seed user has a name: not new
        // The test never passes departmentId 3, so the app adds it; isUnsubscribedFromSpam travels
        // as unsubscribe.
        assertEquals("""{"phone":"$phone","departmentId":3,"unsubscribe":true}""", body("/api/auth/login"))

        val user = get<UserRepository>().fetchUser().ok()
        assertEquals("Анна" to 500, user.name to user.bonuses)

        val address = get<AddressRepository>().createUserAddress(CreateAddressRequest(3, 2, "Москва, ул. Тверская, д. 7", null,
            "Москва", "ул. Тверская", "7", null, null, "48", null, 37.6129, 55.7579, emptyList(), null)).ok()
        // The nulls passed to CreateAddressRequest are absent from the expected JSON, so null
        // fields are not serialized.
        assertEquals("""{"departmentId":3,"regionId":2,"name":"Москва, ул. Тверская, д. 7","city":"Москва","street":"ул. Тверская",""" +
            """"building":"7","flat":"48","longitude":37.6129,"latitude":55.7579,"wishes":[]}""", body("/api/current-user/addresses"))

        val today = LocalDate.now()
        // Takes the first date the calendar offers this month for price 1102 at the address
        // coordinates, so the order uses a day the server accepts.
        val date = get<CalendarRepository>().getNewOrderDates(37.6129, 55.7579, 1102, today.year, today.monthValue).ok().dates.first()
        val orders = get<OrderRepository>()
        // The positional 12 and 10 are deliveryTimeEnd and deliveryTimeStart, in that order, as
        // the expected JSON below shows.
        val created = orders.createOrder(CreateOrderRequestDto(OrderRequestDto(address.id.toInt(), 12, 10, expressDelivery = false,
            firstDeliveryDay = date, paymentType = 1, priceId = 1102), AttributesDto())).ok()
        assertEquals("""{"order":{"addressId":${address.id},"deliveryTimeEnd":12,"deliveryTimeStart":10,"expressDelivery":false,""" +
            """"firstDeliveryDay":"$date","paymentType":1,"priceId":1102,"wishes":[]},"attributes":{}}""", body("/api/current-user/orders"))

        val order = orders.getOrderInfo(created.orderId).ok()
        // Read back: price 1102 and payment type 1 as sent, programId 11 from the server, and the
        // chosen date as the first delivery.
        assertEquals(listOf(1102, 11, 1, date), listOf(order.priceId, order.programId, order.paymentTypeId, order.deliveries.firstDelivery))
        assertTrue(orders.getOrderDeliveries(created.orderId).ok().deliveries.all { it.address.latitude == 55.7579 })
    }

    @Test
    fun expiredAccessTokenIsRefreshedWithTheDtoNames() = runBlocking {
        login().ok()
        // fetchUser succeeding afterwards proves a refresh happened. The regex checks that the
        // refresh body uses the field names token and refreshToken.
        server.expireAccessTokens()
        assertEquals("Анна", get<UserRepository>().fetchUser().ok().name)
        assertTrue(Regex("""\{"token":"[^"]+","refreshToken":"[^"]+"\}""").matches(body("/api/auth/refresh")))
    }

    /**
     * The wrong code is the issued one plus 1, modulo 10000: 1234 becomes 1235 and 9999 becomes 0.
     * For any code up to 9999 it never equals what the server sent.
     */
    @Test
    fun errorBodiesMapToDataErrorAsSafeApiCallSays() = runBlocking {
        // 400: the only body parsed, into message, suggestion and the named field
        assertEquals(DataError.ValidationError("Неверный код", "Неверный код", mapOf("code" to "Неверный код")),
            login { (it.toInt() + 1) % 10000 }.err())
        // 401 with nothing to refresh: the session ends, Unauthorized
        assertEquals(DataError.Unauthorized, get<UserRepository>().fetchUser().err())
        assertEquals(false, get<AuthRepository>().isLoggedIn())
        // any other status, whatever its body: Unknown
        login().ok()
        assertEquals(DataError.Unknown, get<OrderRepository>().getOrderInfo(999_999).err())
        // no server at all
        server.stop()
        // A stopped server refuses connections. That is an IOException but not an
        // UnknownHostException, so it maps to NetworkError rather than NoInternet.
        assertEquals(DataError.NetworkError, get<OrderRepository>().getOrderInfo(501).err())
    }

    @Test
    fun apisWrittenFromTheirCallers() = runBlocking {
        val stories = get<StoriesRepository>()
        val story = stories.getStoriesFeed("v2", 1, 100, 3, 2, "all").ok().items.first()
        assertTrue(story.title.isNotBlank() && story.image.startsWith(server.baseUrl) && story.slides.first().image is String)
        assertTrue(wire.any { it.startsWith("--> GET") && it.endsWith("/api/stories/feed?feed=v2&page=1&perPage=100&departmentId=3&regionId=2&show=all") })
        stories.markSlideAsShown(story.slides.first().id).ok()
        assertEquals("PROMO10", get<DiscountRepository>().validateDiscount(listOf("PROMO10")).ok().single().code)
        assertEquals("""{"data":["PROMO10"]}""", body("/api/discount/validate"))
        // 3.21.0 is the version the server reports by default; StartTest raises it to 9.0.0 to
        // force an update.
        assertEquals("3.21.0", get<VersionRepository>().getLatestAvailableVersion().ok())
        // The stories, discount and version calls above succeeded before this login; the SBP URL
        // and address calls below run with the session.
        login().ok()
        val orders = get<OrderRepository>()
        assertEquals("${server.baseUrl}pay/sbp/501", orders.getSbpUrl(501).ok().url)
        get<AddressRepository>().deleteUserAddress(301).ok()
        // The list read after the delete no longer holds id 301; ids are Long here, hence 301L.
        assertTrue(get<AddressRepository>().getUserAddresses(1, 100, 2).ok().none { it.id == 301L })
    }
}
