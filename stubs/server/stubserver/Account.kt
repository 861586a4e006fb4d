// Stand-in for the app's backend server: login, profile, settings, addresses, cards, version, static files.
package stubserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.abs
import kotlin.random.Random

private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
private val PHONE = Regex("\\+7\\d{10}")

fun <T> page(items: List<T>, r: Req): Map<String, Any> {
    val page = maxOf(1, r.qInt("page") ?: 1)
    val per = maxOf(1, r.qInt("perPage") ?: 100)
    return mapOf("items" to items.drop((page - 1) * per).take(per), "page" to page, "perPage" to per, "total" to items.size)
}

fun State.login(r: Req): Any {
    val phone = r.body.str("phone")?.trim() ?: bad("Укажите номер телефона", "phone")
    if (!PHONE.matches(phone)) bad("Неверный номер телефона", "phone")
    val code = "%04d".format(Random.nextInt(10000))
    val id = UUID.randomUUID().toString()
    val expires = nowMs() + cfg("codeTtlSeconds") * 1000L
    // Users keep their phone as the app reads it: 11 digits without "+"
    sessions[id] = Session(phone.drop(1), code, expires, r.body.bool("unsubscribe", "isUnsubscribedFromSpam") ?: false)
    lastCodes[phone] = code
    println("[stub-sms] $phone: code $code")
    return mapOf("state" to id, "expireTime" to expires)
}

fun State.confirm(r: Req): Any {
    val id = r.body.str("state")
    val s = sessions[id] ?: bad("Запросите код заново", "state")
    if (s.expires < nowMs()) bad("Срок действия кода истёк, запросите новый", "code")
    if (r.body.str("code")?.trim()?.toIntOrNull() != s.code.toInt()) bad("Неверный код", "code")
    sessions.remove(id)
    val u = users.values.firstOrNull { it.phone == s.phone }
        ?: newUser(newId(), s.phone, s.unsubscribe).also { it.refCode = "FRIEND${it.id}" }
    return issueTokens(u) + ("isRegistered" to if (flagMeansNewUser) u.name.isBlank() else u.name.isNotBlank())
}

fun State.refreshTokens(r: Req): Any {
    val uid = r.body.str("refreshToken")?.let { refresh.remove(it) }
    val u = uid?.let { users[it] } ?: throw ApiError(401, "Сессия истекла", "unauthorized")
    r.body.str("token", "accessToken")?.let { access.remove(it) }
    return issueTokens(u)
}

fun State.userOut(u: User) = mapOf(
    "id" to u.id, "name" to u.name, "gender" to u.gender, "phone" to u.phone, "email" to u.email, "avatar" to null,
    "birthdate" to u.birthday, "isNew" to orders.values.none { it.userId == u.id }, "bonuses" to u.bonuses,
    "lastRegionId" to u.lastRegionId,
)

fun State.userInfo(r: Req): Any = userOut(r.me)

fun State.updateUser(r: Req): Any {
    val u = r.me
    val b = r.body
    val name = b.str("name")?.trim()
    if (name != null && (name.isEmpty() || name.length > 100)) bad("Введите имя", "name")
    val email = b.str("email")?.trim()
    if (!email.isNullOrEmpty() && !EMAIL.matches(email)) bad("Неверный адрес почты", "email")
    val gender = b.str("gender")
    if (gender != null && gender !in listOf("male", "female", "unknown")) bad("Неверный пол", "gender")
    val birthday = b.str("birthday", "birthdate")?.trim()
    if (!birthday.isNullOrEmpty() && parseDate(birthday, "birthday").isAfter(today())) bad("Дата рождения в будущем", "birthday")
    name?.let { u.name = it }
    email?.let { u.email = it.ifEmpty { null } }
    gender?.let { u.gender = it }
    birthday?.let { u.birthday = it.ifEmpty { null } }
    return mapOf("name" to u.name, "email" to u.email, "gender" to u.gender, "birthday" to u.birthday)
}

fun State.referralInfo(r: Req): Any {
    val n = orders.values.count { it.refOwner == r.me.id }
    return mapOf("refCode" to r.me.refCode, "applied" to mapOf("count" to n, "bonuses" to n * cfg("referralBonus")))
}

private fun State.deleteErrors(u: User) =
    if (orders.values.filter { it.userId == u.id }.onEach(::settle).any { it.statusId !in CLOSED })
        listOf("Профиль нельзя удалить, пока у вас есть активный заказ") else emptyList()

fun State.deleteValidate(r: Req): Any = deleteErrors(r.me).let { mapOf("allowed" to it.isEmpty(), "errors" to it) }

fun State.deleteUser(r: Req): Any {
    val u = r.me
    if (deleteErrors(u).isNotEmpty()) return mapOf("success" to false)
    users.remove(u.id)
    access.values.removeIf { it.userId == u.id }
    refresh.values.removeIf { it == u.id }
    return mapOf("success" to true)
}

private fun State.subsOut(u: User, dep: Int?) = JsonObject().apply {
    addProperty("departmentId", dep ?: departmentId)
    u.subs.entrySet().forEach { (k, v) -> add(k, v) }
}

fun State.subscriptions(r: Req): Any = subsOut(r.me, r.qInt("departmentId"))

fun State.updateSubscriptions(r: Req): Any {
    val flags = State.SUBS.associateWith { r.body.bool(it) }
    flags.forEach { (k, v) -> v?.let { r.me.subs.addProperty(k, it) } }
    return subsOut(r.me, r.body.int("departmentId"))
}

fun State.addressList(r: Req): Any {
    val region = r.qInt("regionId")
    return page(r.me.addresses.filter { region == null || it["regionId"].asInt == region }, r)
}

/** Copies the request's fields (DTO names or the caller's aliases) onto [a] and checks the result. */
private fun State.fillAddress(a: JsonObject, b: JsonObject): JsonObject {
    b.int("departmentId", "department")?.let { a.addProperty("departmentId", it) }
    b.int("regionId", "region")?.let { region(it); a.addProperty("regionId", it) }
    b.str("name", "addressText")?.let { a.addProperty("name", it.trim()) }
    listOf("label", "city", "street", "building", "entrance", "floor", "flat", "intercom", "comment")
        .forEach { k -> b.str(k)?.let { a.addProperty(k, it) } }
    b.dbl("longitude", "lon")?.let { a.addProperty("longitude", it) }
    b.dbl("latitude", "lat")?.let { a.addProperty("latitude", it) }
    b.arr("wishes", "checkText")?.let { a.add("wishes", it) }
    listOf("regionId", "name", "longitude", "latitude").firstOrNull { a[it].isJsonNull || a[it].asString.isBlank() }
        ?.let { bad("Не заполнено поле $it", it) }
    if (abs(a["latitude"].asDouble) > 90 || abs(a["longitude"].asDouble) > 180) bad("Неверные координаты", "latitude")
    return a
}

private fun findAddress(u: User, id: Int) = u.addresses.firstOrNull { it["addressId"].asInt == id } ?: notFound("Адрес $id")

fun State.createAddress(r: Req): Any =
    fillAddress(addressTemplate().apply { addProperty("addressId", newId()) }, r.body).also { r.me.addresses += it }

fun State.updateAddress(r: Req): Any {
    val old = findAddress(r.me, r.id())
    return fillAddress(old.deepCopy(), r.body).also { r.me.addresses[r.me.addresses.indexOf(old)] = it }
}

fun State.deleteAddress(r: Req): Any {
    r.me.addresses.remove(findAddress(r.me, r.id()))
    return mapOf("success" to true)
}

fun State.cardList(r: Req): Any = r.me.cards

fun State.deleteCard(r: Req): Any {
    val cards = r.me.cards
    val c = cards.firstOrNull { it.id == r.id() } ?: notFound("Карта")
    cards.remove(c)
    if (c.isDefault != 0 && cards.none { it.isDefault != 0 }) cards.firstOrNull()?.isDefault = 1
    return Raw("true")
}

fun State.paymentKeys(r: Req): Any = mapOf(
    "providerId" to 1, "data" to mapOf("publicKey" to config["paymentPublicKey"].asString),
    "departmentId" to r.id(1), "regionId" to r.id(2),
)

fun State.versionInfo(r: Req): Any = mapOf("version" to version)

private val images = hashMapOf<String, ByteArray>()

/** A plain-colour PNG per file name, so image URLs of the seed data load. */
fun State.image(r: Req): Any = Raw(images.getOrPut(r.params[0]) { png(r.params[0].hashCode()) }, "image/png")

private fun png(h: Int, size: Int = 64): ByteArray {
    val px = byteArrayOf((150 + (h and 0x63)).toByte(), (150 + (h shr 8 and 0x63)).toByte(), (150 + (h shr 16 and 0x63)).toByte())
    val raw = ByteArrayOutputStream().apply { repeat(size) { write(0); repeat(size) { write(px) } } }.toByteArray()
    val bos = ByteArrayOutputStream()
    val out = DataOutputStream(bos)
    fun chunk(type: String, data: ByteArray) {
        val td = type.toByteArray() + data
        out.writeInt(data.size); out.write(td); out.writeInt(CRC32().apply { update(td) }.value.toInt())
    }
    out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> z.write(raw) } }.toByteArray())
    chunk("IEND", ByteArray(0))
    return bos.toByteArray()
}

/** The page an SBP or Dolyame link opens: this stand-in never takes money, so the order stays unpaid. */
fun State.payPage(r: Req): Any {
    val o = orders[r.id(1)] ?: notFound("Заказ")
    return Raw("<html><body><h3>Оплата (${r.params[0]}) заказа ${o.id} на ${o.amount} ₽</h3>" +
        "<p>Тестовый сервер: оплата не проведена, заказ не оплачен.</p></body></html>", "text/html; charset=utf-8")
}
