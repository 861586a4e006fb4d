// Stand-in for the app's backend server: the REST API its Retrofit interfaces call, on the JDK's HttpServer.
package stubserver

/*
 * Usage
 *   Program:  main() below; port from -Dstub.port (or env STUB_PORT), default 8080; prints where it listens.
 *   In tests: val server = StubServer().start()   // free port on 127.0.0.1
 *             point the app's API base at server.baseUrl ("http://127.0.0.1:PORT/"),
 *             server.lastCode("+79990000000") after POST /api/auth/login (it stands in for the SMS gateway),
 *             server.version = "9.0.0" forces the update screen, server.clock = Clock.fixed(...) moves its day,
 *             server.expireAccessTokens() makes the next protected call answer 401 (the app then refreshes),
 *             server.state holds the rest (users, orders, accessTtlMs, flagMeansNewUser, cardPaymentsPass),
 *             server.stop() at the end.
 * Seed data: JSON files under classpath /seed (stubs/server/resources/seed).
 */

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** A reply that is not JSON of an object (plain text, HTML, images). */
class Raw(val body: ByteArray, val type: String) {
    constructor(text: String, type: String = "text/plain; charset=utf-8") : this(text.toByteArray(), type)
}

class Req(val params: List<String>, val query: Map<String, String>, private val raw: String, val user: User?) {
    val body: JsonObject by lazy {
        if (raw.isBlank()) JsonObject()
        else JsonParser.parseString(raw).let { if (it.isJsonObject) it.asJsonObject else bad("Ожидался JSON-объект") }
    }
    val me: User get() = user ?: throw ApiError(401, "Требуется вход", "unauthorized")
    fun id(i: Int = 0): Int = params[i].toIntOrNull() ?: notFound("Объект ${params[i]}")
    fun q(k: String): String? = query[k]?.takeIf { it.isNotEmpty() }
    fun qInt(k: String): Int? = q(k)?.let { it.toIntOrNull() ?: bad("Неверный параметр $k", k) }
    fun qDbl(k: String): Double = q(k)?.toDoubleOrNull() ?: bad("Неверный параметр $k", k)
}

private class Route(val method: String, pattern: String, val handler: State.(Req) -> Any) {
    val regex = Regex(pattern.replace("{}", "([^/]+)"))
}

// Specific paths come before the {} ones that would also match them.
private val routes = listOf(
    Route("POST", "api/auth/login", State::login),
    Route("POST", "api/auth/confirm", State::confirm),
    Route("POST", "api/auth/refresh", State::refreshTokens),
    Route("GET", "api/current-user/info", State::userInfo),
    Route("PATCH", "api/current-user/info", State::updateUser),
    Route("GET", "api/current-user/referral-info", State::referralInfo),
    Route("POST", "api/current-user/delete/validate", State::deleteValidate),
    Route("POST", "api/current-user/delete", State::deleteUser),
    Route("GET", "api/current-user/subscriptions", State::subscriptions),
    Route("PATCH", "api/current-user/subscriptions", State::updateSubscriptions),
    Route("GET", "api/regions", State::regionList),
    Route("GET", "api/regions/detect", State::detectRegion),
    Route("GET", "api/content", State::bannerList),
    Route("GET", "api/content/{}", State::banner),
    Route("GET", "api/stories/feed", State::storiesFeed),
    Route("POST", "api/stories/slides/{}/shown", State::markSlideShown),
    Route("GET", "api/program", State::programList),
    Route("GET", "api/program/defaults", State::programDefaults),
    Route("GET", "api/program/modifiers", State::modifiers),
    Route("GET", "api/program/{}/carousel", State::carousel),
    Route("GET", "api/program/{}/menu", State::menu),
    Route("GET", "api/program/{}", State::programById),
    Route("GET", "api/prices/{}", State::priceById),
    Route("POST", "api/polygons/list", State::polygonList),
    Route("POST", "api/polygons/search", State::polygonSearch),
    Route("GET", "api/calendar/new-order", State::newOrderDates),
    Route("GET", "api/calendar/update-delivery/{}", State::updateDeliveryDates),
    Route("POST", "api/calendar/reschedule-delivery/{}", State::rescheduleDelivery),
    Route("GET", "api/current-user/addresses", State::addressList),
    Route("POST", "api/current-user/addresses", State::createAddress),
    Route("PATCH", "api/current-user/addresses/{}", State::updateAddress),
    Route("DELETE", "api/current-user/addresses/{}", State::deleteAddress),
    Route("POST", "api/discount/validate", State::validateDiscount),
    Route("POST", "api/current-user/discount/validate", State::validateDiscount),
    Route("GET", "api/current-user/orders", State::orderList),
    Route("POST", "api/current-user/orders", State::createOrder),
    Route("GET", "api/current-user/orders/{}", State::orderDetails),
    Route("GET", "api/current-user/orders/{}/deliveries", State::deliveryList),
    Route("GET", "api/current-user/orders/{}/deliveries/{}", State::deliveryFull),
    Route("PATCH", "api/current-user/orders/{}/deliveries/{}", State::updateDelivery),
    Route("GET", "api/current-user/orders/{}/freezes/info", State::freezesInfo),
    Route("GET", "api/current-user/orders/{}/freezes", State::freezeList),
    Route("POST", "api/current-user/orders/{}/freezes", State::freeze),
    Route("DELETE", "api/current-user/orders/{}/freezes/{}", State::unfreeze),
    Route("GET", "api/current-user/orders/{}/discounts-and-bonuses", State::discountsAndBonuses),
    Route("POST", "api/current-user/orders/{}/move-early", State::moveEarly),
    Route("GET", "api/current-user/orders/{}/receipt-data/{}", State::receipt),
    Route("GET", "api/current-user/orders/{}/sbp", State::sbp),
    Route("GET", "api/current-user/cards", State::cardList),
    Route("DELETE", "api/current-user/cards/{}", State::deleteCard),
    Route("POST", "api/current-user/cards/{}/pay", State::payWithCard),
    Route("GET", "api/payment/{}/keys/{}/{}", State::paymentKeys),
    Route("GET", "api/device/version", State::versionInfo),
    Route("GET", "static/{}", State::image),
    Route("GET", "pay/{}/{}", State::payPage),
)

private fun protected(path: String) = path.startsWith("api/current-user/") || path == "api/current-user" ||
    path.startsWith("api/calendar/update-delivery/") || path.startsWith("api/calendar/reschedule-delivery/")

class StubServer(port: Int = 0, host: String = "127.0.0.1", clock: Clock = Clock.systemDefaultZone()) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(host, port), 0)
    val port: Int = http.address.port
    val baseUrl = "http://127.0.0.1:${this.port}/"
    val state = State(baseUrl, clock)
    private var pool: ExecutorService? = null
    /** Logs each request to stdout. */
    var log = false

    var version: String
        get() = state.version
        set(v) { state.version = v }
    var clock: Clock
        get() = state.clock
        set(v) { state.clock = v }

    /** The last code "sent by SMS" to [phone] (e.g. "+79990000000"), null before any login. */
    fun lastCode(phone: String): String? = synchronized(state) { state.lastCodes[phone] }
    fun expireAccessTokens() = synchronized(state) { state.access.replaceAll { _, t -> Token(t.userId, 0) } }

    fun start(): StubServer {
        pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { ex -> try { respond(ex) } finally { ex.close() } }
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
        pool?.shutdownNow()
    }

    private fun respond(ex: HttpExchange) {
        val (status, body) = try {
            200 to synchronized(state) { dispatch(ex) }
        } catch (e: ApiError) {
            e.status to error(e)
        } catch (e: JsonParseException) {
            400 to error(ApiError(400, "Неверный JSON: ${e.message}", "bad_json"))
        } catch (e: Exception) {
            e.printStackTrace()
            500 to error(ApiError(500, e.toString(), "server_error"))
        }
        val raw = body as? Raw ?: Raw(state.gson.toJson(body), "application/json; charset=utf-8")
        if (log) println("[stub] ${ex.requestMethod} ${ex.requestURI} -> $status")
        ex.responseHeaders.add("Content-Type", raw.type)
        ex.sendResponseHeaders(status, if (raw.body.isEmpty()) -1 else raw.body.size.toLong())
        ex.responseBody.write(raw.body)
    }

    private fun error(e: ApiError) = mapOf(
        "statusCode" to e.status, "code" to e.code, "message" to e.message,
        "meta" to mapOf(
            "suggestion" to e.message,
            "fields" to listOfNotNull(e.field?.let { mapOf("name" to it, "value" to null, "suggestion" to e.message) }),
        ),
    )

    private fun dispatch(ex: HttpExchange): Any {
        val path = ex.requestURI.rawPath.trim('/')
        val route = routes.firstOrNull { it.method == ex.requestMethod && it.regex.matches(path) }
            ?: throw ApiError(404, "Нет обработчика ${ex.requestMethod} /$path", "not_found")
        val params = route.regex.matchEntire(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val user = state.userByToken(ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim())
        if (protected(path) && user == null) throw ApiError(401, "Требуется вход", "unauthorized")
        return route.handler(state, Req(params, query, raw, user))
    }
}

fun main() {
    val port = (System.getProperty("stub.port") ?: System.getenv("STUB_PORT"))?.toIntOrNull() ?: 8080
    val host = System.getProperty("stub.host") ?: System.getenv("STUB_HOST") ?: "127.0.0.1"
    val server = StubServer(port, host).apply { log = true }.start()
    println("Stub backend listening on http://$host:${server.port}/ (seed user +79990000000; codes are printed here)")
}
