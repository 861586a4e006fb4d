// Stand-in for the app's backend server: its in-memory state, seed loading and shared rules.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/** A failure answered as [status] with an ApiErrorResponse body. */
class ApiError(val status: Int, override val message: String, val code: String, val field: String? = null) :
    RuntimeException(message)

fun bad(message: String, field: String? = null): Nothing = throw ApiError(400, message, "validation_error", field)
fun notFound(what: String): Nothing = throw ApiError(404, "Не найдено: $what", "not_found")

val DATETIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

fun parseDate(s: String?, field: String): LocalDate =
    runCatching { LocalDate.parse(s) }.getOrElse { bad("Неверная дата: $s", field) }

// Reading request bodies: the first present key of the aliases, 400 when its type is wrong.
fun JsonObject.el(vararg keys: String): JsonElement? = keys.firstNotNullOfOrNull { k -> get(k)?.takeUnless { it.isJsonNull } }
private fun JsonObject.prim(keys: Array<out String>, ok: (JsonPrimitive) -> Boolean): JsonPrimitive? =
    el(*keys)?.let { e -> (e as? JsonPrimitive)?.takeIf(ok) ?: bad("Неверное значение поля ${keys[0]}", keys[0]) }
fun JsonObject.str(vararg keys: String) = prim(keys) { it.isString || it.isNumber }?.asString
fun JsonObject.int(vararg keys: String) = prim(keys) { it.isNumber }?.asInt
fun JsonObject.dbl(vararg keys: String) = prim(keys) { it.isNumber }?.asDouble
fun JsonObject.bool(vararg keys: String) = prim(keys) { it.isBoolean }?.asBoolean
fun JsonObject.arr(vararg keys: String) = el(*keys)?.let { it as? JsonArray ?: bad("Поле ${keys[0]} должно быть списком", keys[0]) }

/** Reads a dotted path of seed data, e.g. "timeRestrictions.createOrderBefore". */
fun JsonObject.at(path: String): JsonElement = path.split('.').fold(this as JsonElement) { e, k -> e.asJsonObject[k] }

fun merge(base: JsonObject, over: JsonObject): JsonObject = base.deepCopy().also { out ->
    over.entrySet().forEach { (k, v) ->
        val b = out[k]
        out.add(k, if (b is JsonObject && v is JsonObject) merge(b, v) else v.deepCopy())
    }
}

class User(val id: Int, val phone: String) {
    var name = ""
    var gender = "unknown"
    var email: String? = null
    var birthday: String? = null
    var bonuses = 0.0
    var lastRegionId: Int? = null
    var refCode = ""
    val subs = JsonObject()
    val addresses = mutableListOf<JsonObject>()
    val cards = mutableListOf<Card>()
}

data class Card(val id: Int, val firstDigits: Int, val lastDigits: Int, var isDefault: Int, val logo: String)

data class Price(val id: Int, val programId: Int, val length: Int, val amount: Int, val period: Int, val actualPriceId: Int)

class Delivery(val id: Int, var date: LocalDate, var timeStart: Int, var timeFinish: Int, var address: JsonObject, val length: Int) {
    var comment: String? = null
    var wishes = JsonArray()
    /** Set while frozen: the date the delivery had before it was moved to the end. */
    var frozenFrom: LocalDate? = null
    var frozenAt = ""
}

class Order(val id: Int, val userId: Int, val price: Price, val regionId: Int, val paymentTypeId: Int, val created: String) {
    var statusId = 1
    var basePrice = 0
    var amount = 0
    var discount = 0
    var bonusesUsed = 0
    var bonusesAdded = 0
    var credited = false
    var promo: Map<String, Any?>? = null
    var refOwner: Int? = null
    var dolyamiLink: String? = null
    val deliveries = mutableListOf<Delivery>()
    fun sorted() = deliveries.sortedBy { it.date }
}

class Session(val phone: String, val code: String, val expires: Long, val unsubscribe: Boolean)
class Token(val userId: Int, val expires: Long)

class State(val base: String, var clock: Clock) {
    val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private fun seed(name: String): JsonElement = JsonParser.parseString(
        State::class.java.getResource("/seed/$name")!!.readText().replace("{base}", base)
    )

    val config: JsonObject = seed("config.json").asJsonObject
    fun cfg(k: String): Int = config[k].asInt
    var version: String = config["version"].asString
    var accessTtlMs = cfg("accessTokenTtlSeconds") * 1000L
    var flagMeansNewUser: Boolean = config["isRegisteredMeansNewUser"].asBoolean
    var cardPaymentsPass: Boolean = config["savedCardPaymentsPass"].asBoolean
    val departmentId = cfg("departmentId")

    val regions: List<JsonObject> = seed("regions.json").asJsonArray.map { it.asJsonObject }
    val groups: List<JsonObject>
    val programs: List<JsonObject>
    val prices = linkedMapOf<Int, Price>()
    val dishes: JsonObject = seed("dishes.json").asJsonObject
    val banners: List<JsonObject> = seed("banners.json").asJsonObject
        .let { b -> b.getAsJsonArray("items").map { merge(b.getAsJsonObject("template"), it.asJsonObject) } }
    val stories: List<JsonObject> = seed("stories.json").asJsonArray.map { it.asJsonObject }
    val promos: List<JsonObject> = seed("promocodes.json").asJsonArray.map { it.asJsonObject }

    val users = linkedMapOf<Int, User>()
    val orders = linkedMapOf<Int, Order>()
    val sessions = hashMapOf<String, Session>()
    val access = hashMapOf<String, Token>()
    val refresh = hashMapOf<String, Int>()
    val lastCodes = hashMapOf<String, String>()
    val shownSlides = hashSetOf<String>()
    private var nextId = 1000
    fun newId() = nextId++

    init {
        val p = seed("polygons.json").asJsonObject
        val template = p.getAsJsonObject("template")
        groups = p.getAsJsonArray("groups").map { g ->
            g.asJsonObject.also { grp ->
                val polys = JsonArray()
                grp.getAsJsonArray("polygons").forEach { polys.add(merge(template, it.asJsonObject)) }
                grp.add("polygons", polys)
            }
        }
        val pr = seed("programs.json").asJsonObject
        programs = pr.getAsJsonArray("programs").map { it.asJsonObject }
        programs.forEach { prog ->
            prog.getAsJsonArray("variants").map { it.asJsonObject }.forEach { v ->
                val id = v["priceId"].asInt
                prices[id] = Price(id, prog["id"].asInt, v["length"].asInt, v["price"].asInt, v["deliveryPeriod"].asInt, id)
            }
        }
        pr.getAsJsonArray("legacyPrices").map { it.asJsonObject }.forEach {
            prices[it["id"].asInt] = Price(it["id"].asInt, it["programId"].asInt, it["length"].asInt,
                it["amount"].asInt, it["deliveryPeriod"].asInt, it["actualPriceId"].asInt)
        }
        seed("users.json").asJsonArray.map { it.asJsonObject }.forEach(::seedUser)
    }

    private fun seedUser(j: JsonObject) {
        val u = newUser(j["id"].asInt, j["phone"].asString, false)
        u.name = j["name"].asString; u.gender = j["gender"].asString
        u.email = j.str("email"); u.birthday = j.str("birthday"); u.bonuses = j["bonuses"].asDouble
        u.lastRegionId = j.int("lastRegionId"); u.refCode = j["refCode"].asString
        j.getAsJsonArray("addresses").forEach { u.addresses += merge(addressTemplate(), it.asJsonObject) }
        j.getAsJsonArray("cards").forEach { u.cards += gson.fromJson(it, Card::class.java) }
        j.getAsJsonArray("orders").map { it.asJsonObject }.forEach { o ->
            val addr = u.addresses.first { it["addressId"].asInt == o["addressId"].asInt }
            val poly = polyFor(addr["latitude"].asDouble, addr["longitude"].asDouble, addr["regionId"].asInt)
            val iv = poly.at("deliveries.intervals.workdays").asJsonObject
            val order = buildOrder(
                u, prices.getValue(o["priceId"].asInt), addr, poly, today().plusDays(o["startOffset"].asLong),
                o["paymentTypeId"].asInt, iv["preselectionTime"].asInt, iv["preselectionTime"].asInt + iv["length"].asInt,
                false, o.str("discountType"), o.str("discountData"), JsonArray(), o["id"].asInt,
                LocalDateTime.now(clock).plusDays(o["createdOffset"].asLong)
            )
            order.statusId = o["statusId"].asInt
            order.credited = true
        }
    }

    fun newUser(id: Int, phone: String, unsubscribe: Boolean) = User(id, phone).also { u ->
        SUBS.forEach { u.subs.addProperty(it, !(unsubscribe && it.endsWith("Action"))) }
        users[id] = u
    }

    fun addressTemplate() = JsonObject().apply {
        listOf("addressId", "departmentId", "regionId", "name", "label", "city", "street", "building", "entrance",
            "floor", "flat", "intercom", "comment", "longitude", "latitude").forEach { add(it, null) }
        addProperty("departmentId", departmentId)
        add("wishes", JsonArray())
    }

    // Clock, shared with the app (same JVM and default zone unless a test sets another clock).
    fun today(): LocalDate = LocalDate.now(clock)
    fun nowMs() = clock.millis()
    fun stamp(): String = LocalDateTime.now(clock).format(DATETIME)

    // Tokens
    fun issueTokens(u: User): Map<String, String> {
        val token = "at-" + UUID.randomUUID()
        val rt = "rt-" + UUID.randomUUID()
        access[token] = Token(u.id, nowMs() + accessTtlMs)
        refresh[rt] = u.id
        return mapOf("token" to token, "refreshToken" to rt)
    }

    fun userByToken(token: String?): User? =
        token?.let { access[it] }?.takeIf { it.expires > nowMs() }?.let { users[it.userId] }

    // Delivery areas
    fun inside(poly: JsonObject, lat: Double, lon: Double): Boolean {
        val pts = poly.getAsJsonArray("data").map { it.asJsonArray[0].asDouble to it.asJsonArray[1].asDouble }
        var c = false
        var j = pts.size - 1
        for (i in pts.indices) {
            val (yi, xi) = pts[i]
            val (yj, xj) = pts[j]
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) c = !c
            j = i
        }
        return c
    }

    fun polys(regionId: Int?) = groups.filter { regionId == null || it["regionId"].asInt == regionId }
        .flatMap { g -> g.getAsJsonArray("polygons").map { g to it.asJsonObject } }

    fun polygonAt(lat: Double, lon: Double, regionId: Int? = null): JsonObject? =
        polys(regionId).firstOrNull { inside(it.second, lat, lon) }?.second

    /** The polygon serving a point of a region; falls back to the region's first polygon. */
    fun polyFor(lat: Double, lon: Double, regionId: Int) = polygonAt(lat, lon, regionId) ?: polys(regionId).first().second

    private fun zoned(poly: JsonObject) = ZonedDateTime.now(clock.withZone(ZoneId.of(poly["timezone"].asString)))
    private fun localDay(poly: JsonObject) = zoned(poly).toLocalDate()
    private fun passed(poly: JsonObject, key: String) =
        zoned(poly).toLocalTime().toSecondOfDay() >= poly.at("timeRestrictions.$key").asInt

    fun firstOrderDate(poly: JsonObject): LocalDate = localDay(poly).plusDays(if (passed(poly, "createOrderBefore")) 2 else 1)
    fun firstChangeDate(poly: JsonObject): LocalDate = localDay(poly).plusDays(if (passed(poly, "changeDeliveryBefore")) 2 else 1)
    fun changeable(poly: JsonObject, d: LocalDate) = !d.isBefore(firstChangeDate(poly))

    private fun weekend(d: LocalDate) = d.dayOfWeek == DayOfWeek.SATURDAY || d.dayOfWeek == DayOfWeek.SUNDAY
    fun dayOk(poly: JsonObject, d: LocalDate): Boolean =
        poly.at("deliveries." + if (weekend(d)) "weekend" else "workdays").asInt == 1 &&
            poly.at("deliveries.days.blocked").asJsonArray.none { it.asString == d.toString() }

    fun window(poly: JsonObject, d: LocalDate): Pair<Int, Int> =
        poly.at("deliveries.intervals." + if (weekend(d)) "weekends" else "workdays").asJsonObject
            .let { it["startTime"].asInt to it["finishTime"].asInt }

    fun orderDates(poly: JsonObject): List<LocalDate> = generateSequence(firstOrderDate(poly)) { it.plusDays(1) }
        .takeWhile { !it.isAfter(today().plusDays(config["calendarHorizonDays"].asLong)) }.filter { dayOk(poly, it) }.toList()

    fun paymentTypes(poly: JsonObject, length: Int): List<Int> =
        (if (length > poly.at("paymentMinLength.minLength").asInt) poly.at("payment.types") else poly.at("paymentMinLength.types"))
            .asJsonArray.map { it.asInt }

    fun nextFree(poly: JsonObject, from: LocalDate): LocalDate = generateSequence(from) { it.plusDays(1) }.first { dayOk(poly, it) }

    /** Polygon groups with the dynamic dates filled in, keeping the polygons [keep] accepts; groups left empty drop out. */
    fun groupsOut(regionId: Int?, keep: (JsonObject) -> Boolean) = groups
        .filter { regionId == null || it["regionId"].asInt == regionId }
        .mapNotNull { g ->
            val polys = JsonArray()
            g.getAsJsonArray("polygons").map { it.asJsonObject }.filter(keep).forEach { p ->
                val c = p.deepCopy()
                val start = firstOrderDate(p).toString()
                c.at("deliveries").asJsonObject.addProperty("startDate", start)
                c.at("deliveries.days.available").asJsonObject.addProperty("start", start)
                polys.add(c)
            }
            if (polys.isEmpty) null else g.deepCopy().also { it.add("polygons", polys) }
        }

    // Programs
    fun program(id: Int) = programs.firstOrNull { it["id"].asInt == id } ?: notFound("Программа $id")
    fun sold(prog: JsonObject, regionId: Int) = prog.getAsJsonArray("regions").any { it.asInt == regionId }
    fun region(id: Int) = regions.firstOrNull { it["region_id"].asInt == id } ?: notFound("Регион $id")

    // Promo codes: seed codes and other users' referral codes. Null when unknown.
    fun discountFor(code: String, me: User?): Map<String, Any?>? {
        val c = code.trim()
        promos.firstOrNull { it["code"].asString.equals(c, true) }?.let {
            return mapOf("discountType" to it["discountType"].asString, "id" to it["id"].asInt, "code" to it["code"].asString,
                "discount" to it["discount"].asInt, "discountTypeId" to it["discountTypeId"].asInt, "description" to it.str("description"))
        }
        val owner = users.values.firstOrNull { it.refCode.equals(c, true) && it.id != me?.id } ?: return null
        return mapOf("discountType" to "referral", "id" to owner.id, "code" to owner.refCode, "discount" to cfg("referralDiscount"),
            "discountTypeId" to 1, "description" to "Скидка по приглашению друга")
    }

    fun snapshot(addr: JsonObject) = JsonObject().apply {
        addProperty("lat", addr["latitude"].asDouble)
        addProperty("lon", addr["longitude"].asDouble)
        add("place", addr["name"])
        add("details", JsonObject().also { d ->
            listOf("city", "street", "building", "entrance", "floor", "flat", "intercom").forEach { d.add(it, addr[it]) }
        })
    }

    /** Prices an order, applies its discount and lays out its deliveries. Validates the discount, not the date. */
    fun buildOrder(
        u: User, price: Price, addr: JsonObject, poly: JsonObject, first: LocalDate, payType: Int, timeStart: Int,
        timeFinish: Int, express: Boolean, discountType: String?, discountData: String?, wishes: JsonArray,
        id: Int = newId(), created: LocalDateTime = LocalDateTime.now(clock),
    ): Order {
        val o = Order(id, u.id, price, addr["regionId"].asInt, payType, created.format(DATETIME))
        var money = 0
        var extraDays = 0
        var cashbackPct = config.getAsJsonArray("cashback").map { it.asJsonObject }
            .filter { it["paymentType"].asInt == payType }.sumOf { it["value"].asInt }
        if (!discountData.isNullOrBlank()) {
            if (discountType == "bonus") {
                val n = discountData.trim().toIntOrNull()?.takeIf { it >= 0 } ?: bad("Неверное количество бонусов", "discountData")
                if (n > u.bonuses) bad("Недостаточно бонусов: доступно ${u.bonuses.toInt()}", "discountData")
                o.bonusesUsed = minOf(n, price.amount)
            } else {
                val d = discountFor(discountData, u) ?: bad("Промокод $discountData не найден", "discountData")
                val v = d["discount"] as Int
                when (d["discountTypeId"] as Int) {
                    1 -> money = minOf(v, price.amount)
                    2 -> money = price.amount * v / 100
                    3 -> extraDays = v * price.period
                    4 -> cashbackPct += v
                    5 -> extraDays = v
                }
                o.refOwner = if (d["discountType"] == "referral") d["id"] as Int else null
                o.promo = mapOf("description" to d["description"], "data" to d["code"], "type" to d["discountType"],
                    "discount" to v, "discountType" to if (d["discountTypeId"] in listOf(2, 4)) "percent" else "sum")
            }
        }
        o.basePrice = price.amount
        o.discount = money
        val delivery = poly.at("deliveries.price").asInt + if (express) poly.at("deliveries.express.price").asInt else 0
        o.amount = maxOf(0, price.amount - money - o.bonusesUsed) + delivery
        o.bonusesAdded = o.amount * cashbackPct / 100
        u.bonuses -= o.bonusesUsed
        o.refOwner?.let { users[it]?.bonuses = (users[it]?.bonuses ?: 0.0) + cfg("referralBonus") }
        o.dolyamiLink = if (payType == 14) "${base}pay/dolyami/$id" else null
        o.statusId = if (payType == 1) 2 else 1
        var left = price.length + extraDays
        var d = first
        while (left > 0) {
            d = nextFree(poly, d)
            val len = minOf(price.period, left)
            o.deliveries += Delivery(newId(), d, timeStart, timeFinish, snapshot(addr), len).also { it.wishes = wishes }
            left -= len
            d = d.plusDays(price.period.toLong())
        }
        orders[id] = o
        return o
    }

    /** Completes an active order once its last delivery is past, crediting its cashback. */
    fun settle(o: Order) {
        if (o.statusId == 2 && o.deliveries.all { it.date.isBefore(today()) }) o.statusId = 4
        if (o.statusId == 4) credit(o)
    }

    fun credit(o: Order) {
        if (o.credited) return
        o.credited = true
        users[o.userId]?.let { it.bonuses += o.bonusesAdded }
    }

    companion object {
        val SUBS = listOf("sms", "push", "email").let { ch ->
            listOf("Action", "Service", "CashbackBurnt", "DeliveryToday", "DeliveryTomorrow").flatMap { k -> ch.map { it + k } }
        }
    }
}
