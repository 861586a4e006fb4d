// Stand-in for the app's backend server: orders, deliveries, freezes, receipts and payment with a saved card.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.temporal.ChronoUnit

/** Statuses the app lists as completed: Completed, Canceled, Return. */
val CLOSED = setOf(4, 5, 8)
private val OK = mapOf("success" to true)

/** Interval bounds: whole hours (create-order) or seconds since midnight. */
private fun secs(v: Int?) = v?.let { if (it <= 24) it * 3600 else it }

private fun ints(a: JsonArray, field: String) = a.map { (it as? JsonPrimitive)?.takeIf { p -> p.isNumber }?.asInt ?: bad("Неверный список $field", field) }

/** Wishes as {propertyId, values}, also taking the caller's {type, value}. */
private fun wishes(a: JsonArray?) = JsonArray().apply {
    a?.forEach { e ->
        val w = e as? JsonObject ?: bad("Неверное пожелание", "wishes")
        add(JsonObject().also {
            it.addProperty("propertyId", w.int("propertyId", "type") ?: bad("Нет propertyId", "wishes"))
            it.add("values", w.arr("values") ?: JsonArray().apply { w.str("value")?.let(::add) })
        })
    }
}

private fun State.myOrder(r: Req, i: Int = 0) =
    orders[r.id(i)]?.takeIf { it.userId == r.me.id }?.also(::settle) ?: notFound("Заказ ${r.params[i]}")

fun State.summary(o: Order): Map<String, Any> {
    val ds = o.sorted()
    val left = ds.filter { !it.date.isBefore(today()) }
    return mapOf("daysLeft" to left.sumOf { it.length }, "daysTotal" to ds.sumOf { it.length },
        "firstDelivery" to ds.first().date.toString(), "lastDelivery" to ds.last().date.toString(),
        "countTotal" to ds.size, "countLeft" to left.size)
}

fun State.orderOut(o: Order) = mapOf(
    "id" to o.id, "programId" to o.price.programId, "priceId" to o.price.id, "statusId" to o.statusId, "created" to o.created,
    "regionId" to o.regionId, "amount" to o.amount, "paymentTypeId" to o.paymentTypeId, "deliveries" to summary(o),
    "dolyami" to o.dolyamiLink?.let { mapOf("link" to it) },
)

fun State.orderList(r: Req): Any {
    val active = r.q("active")?.toBooleanStrictOrNull()
    val mine = orders.values.filter { it.userId == r.me.id }.onEach(::settle)
        .filter { active == null || (it.statusId !in CLOSED) == active }.sortedBy { it.id }
    return page((if (r.q("sortOrder") == "asc") mine else mine.reversed()).map { orderOut(it) }, r)
}

fun State.createOrder(r: Req): Any {
    val u = r.me
    val b = r.body.el("order", "delivery") as? JsonObject ?: bad("Нет данных заказа", "order")
    val price = prices[b.int("priceId", "rationPriceId") ?: bad("Не выбрана программа", "priceId")]
        ?.takeIf { it.actualPriceId == it.id } ?: bad("Эта цена больше не действует", "priceId")
    val addrId = b.int("addressId") ?: bad("Выберите адрес доставки", "addressId")
    val addr = u.addresses.firstOrNull { it["addressId"].asInt == addrId } ?: bad("Адрес не найден", "addressId")
    val regionId = addr["regionId"].asInt
    if (!sold(program(price.programId), regionId)) bad("Программа не доставляется в этот регион", "priceId")
    val poly = polygonAt(addr["latitude"].asDouble, addr["longitude"].asDouble, regionId) ?: bad("Адрес вне зоны доставки", "addressId")
    val first = parseDate(b.str("firstDeliveryDay", "serviceDate"), "firstDeliveryDay")
    if (first !in orderDates(poly)) bad("Доставка $first недоступна, выберите другую дату", "firstDeliveryDay")
    val pay = b.int("paymentType", "paymentTypeId") ?: bad("Выберите способ оплаты", "paymentType")
    if (pay !in paymentTypes(poly, price.length)) bad("Этот способ оплаты недоступен", "paymentType")
    val iv = poly.at("deliveries.intervals.workdays").asJsonObject
    val ts = secs(b.int("deliveryTimeStart", "timeStart")) ?: iv["preselectionTime"].asInt
    val tf = secs(b.int("deliveryTimeEnd", "timeEnd")) ?: (ts + iv["length"].asInt)
    if (ts >= tf) bad("Неверный интервал доставки", "deliveryTimeStart")
    val o = buildOrder(u, price, addr, poly, first, pay, ts, tf, b.bool("expressDelivery", "isExpress") ?: false,
        b.str("discountType", "promocodeType"), b.str("discountData", "promocode"), wishes(b.arr("wishes")))
    u.lastRegionId = regionId
    return mapOf("orderId" to o.id, "dolyami" to o.dolyamiLink?.let { mapOf("link" to it) })
}

fun State.orderDetails(r: Req): Any = orderOut(myOrder(r))

private fun State.deliveryOut(d: Delivery) = mapOf(
    "id" to d.id, "delivery" to mapOf("date" to d.date.toString(), "timeStart" to d.timeStart, "timeFinish" to d.timeFinish),
    "address" to d.address, "statusId" to if (d.date.isBefore(today())) 2 else 1, "length" to d.length,
)

fun State.deliveryList(r: Req): Any =
    myOrder(r).sorted().let { mapOf("items" to it.map { d -> deliveryOut(d) }, "page" to 1, "total" to it.size, "perPage" to 100) }

private fun State.fullOut(o: Order, d: Delivery) = mapOf(
    "id" to d.id, "orderId" to o.id, "regionId" to o.regionId, "departmentId" to departmentId, "address" to d.address,
    "date" to d.date.toString(), "timeStart" to d.timeStart, "timeFinish" to d.timeFinish, "comment" to d.comment,
    "wishes" to d.wishes,
    "info" to mapOf("statusId" to deliveryOut(d)["statusId"], "price" to polyOf(o, d).at("deliveries.price").asInt,
        "express" to false, "dovoz" to false, "courier" to emptyList<Any>()),
    "contains" to listOf(mapOf("packageId" to o.price.programId, "length" to d.length)),
)

fun State.deliveryFull(r: Req): Any = myOrder(r).let { o -> fullOut(o, findDelivery(r.me, r.id(1), o.id).second) }

fun State.updateDelivery(r: Req): Any {
    val o = myOrder(r)
    val d = findDelivery(r.me, r.id(1), o.id).second
    val b = r.body
    if (d.frozenFrom != null) bad("Доставка заморожена", "deliveryId")
    if (!changeable(polyOf(o, d), d.date)) bad("Эту доставку уже нельзя изменить", "date")
    val address = b.int("addressId")?.let { id ->
        val a = r.me.addresses.firstOrNull { it["addressId"].asInt == id } ?: bad("Адрес не найден", "addressId")
        if (polygonAt(a["latitude"].asDouble, a["longitude"].asDouble, o.regionId) == null) bad("Адрес вне зоны доставки", "addressId")
        snapshot(a)
    } ?: d.address
    val ts = secs(b.int("timeStart")) ?: d.timeStart
    val tf = secs(b.int("timeFinish")) ?: d.timeFinish
    val (ws, wf) = window(polyFor(address["lat"].asDouble, address["lon"].asDouble, o.regionId), d.date)
    if (ts >= tf || ts < ws || tf > wf) bad("Интервал вне времени доставки", "timeStart")
    d.address = address
    d.timeStart = ts
    d.timeFinish = tf
    b.str("comment")?.let { d.comment = it }
    b.arr("wishes")?.let { d.wishes = wishes(it) }
    return fullOut(o, d)
}

private fun freezeTotal(o: Order) = o.price.length / 2
private fun frozen(o: Order) = o.deliveries.filter { it.frozenFrom != null }

fun State.freezesInfo(r: Req): Any {
    val o = myOrder(r)
    val used = frozen(o).sumOf { it.length }
    return mapOf("total" to freezeTotal(o), "available" to freezeTotal(o) - used,
        "used" to mapOf("ids" to frozen(o).map { it.id }, "days" to used))
}

/** Freezes share their delivery's id, so either reading of the id finds them. */
fun State.freezeList(r: Req): Any = frozen(myOrder(r)).sortedBy { it.frozenFrom }.map {
    mapOf("id" to it.id, "deliveryId" to it.id, "date" to it.frozenFrom.toString(), "created" to it.frozenAt, "length" to it.length)
}.let { mapOf("items" to it, "page" to 1, "total" to it.size, "perPage" to 100) }

/** Freezing moves each delivery after the order's last one, so the order keeps its days. */
fun State.freeze(r: Req): Any {
    val o = myOrder(r)
    if (o.statusId in CLOSED) bad("Заказ завершён", "orderId")
    val ids = ints(r.body.arr("deliveryId", "deliveryIds") ?: bad("Выберите доставки", "deliveryId"), "deliveryId").distinct()
    if (ids.isEmpty()) bad("Выберите доставки", "deliveryId")
    val ds = ids.map { id -> o.deliveries.firstOrNull { it.id == id } ?: bad("Доставка $id не из этого заказа", "deliveryId") }
    ds.forEach { d ->
        if (d.frozenFrom != null) bad("Доставка ${d.date} уже заморожена", "deliveryId")
        if (!changeable(polyOf(o, d), d.date)) bad("Доставку ${d.date} уже нельзя заморозить", "deliveryId")
    }
    val available = freezeTotal(o) - frozen(o).sumOf { it.length }
    if (ds.sumOf { it.length } > available) bad("Можно заморозить не больше $available дн.", "deliveryId")
    ds.sortedBy { it.date }.forEach { d ->
        d.frozenFrom = d.date
        d.frozenAt = stamp()
        d.date = nextFree(polyOf(o, d), o.deliveries.maxOf { it.date }.plusDays(o.price.period.toLong()))
    }
    return OK
}

fun State.unfreeze(r: Req): Any {
    val o = myOrder(r)
    val d = o.deliveries.firstOrNull { it.id == r.id(1) } ?: notFound("Заморозка ${r.id(1)}")
    val from = d.frozenFrom ?: bad("Доставка не заморожена", "id")
    if (!changeable(polyOf(o, d), from) || o.deliveries.any { it !== d && it.date == from }) bad("Доставку на $from уже нельзя вернуть", "id")
    d.date = from
    d.frozenFrom = null
    return OK
}

/** Starts the order earlier: the whole schedule shifts so the first delivery lands on the new date. */
fun State.moveEarly(r: Req): Any {
    val o = myOrder(r)
    val date = parseDate(r.body.str("firstDeliveryDate"), "firstDeliveryDate")
    val first = o.sorted().first()
    if (!first.date.isAfter(today())) bad("Заказ уже начался", "firstDeliveryDate")
    if (!date.isBefore(first.date) || date !in changeDates(o, first)) bad("Начать $date нельзя", "firstDeliveryDate")
    val shift = ChronoUnit.DAYS.between(date, first.date)
    o.deliveries.forEach { it.date = it.date.minusDays(shift) }
    return OK
}

fun State.discountsAndBonuses(r: Req): Any = myOrder(r).let {
    mapOf("basePrice" to it.basePrice, "paidPrice" to it.amount, "discount" to it.discount, "bonusesUsed" to it.bonusesUsed,
        "bonusesAdded" to it.bonusesAdded, "promo" to it.promo)
}

fun State.receipt(r: Req): Any {
    val o = myOrder(r)
    val label = "Программа «${program(o.price.programId)["label"].asString}», ${o.price.length} дн."
    return mapOf(
        "Items" to listOf(mapOf("label" to label, "price" to o.amount, "quantity" to 1, "amount" to o.amount, "vat" to 0,
            "method" to 1, "object" to 1, "measurementUnit" to "шт")),
        "taxationSystem" to 0,
        "amounts" to mapOf("electronic" to o.amount, "advancePayment" to 0, "credit" to 0, "provision" to 0),
    )
}

fun State.sbp(r: Req): Any = mapOf("url" to "${base}pay/sbp/${myOrder(r).id}")

/** Payment with a saved card: answered, but the order stays unpaid unless [State.cardPaymentsPass] is on. */
fun State.payWithCard(r: Req): Any {
    val card = r.me.cards.firstOrNull { it.id == r.id() } ?: notFound("Карта ${r.params[0]}")
    val oid = r.body.int("orderId") ?: bad("Не указан заказ", "orderId")
    val o = orders[oid]?.takeIf { it.userId == r.me.id } ?: notFound("Заказ $oid")
    if (o.statusId != 1) bad("Заказ уже оплачен или закрыт", "orderId")
    if (cardPaymentsPass) {
        o.statusId = 2
        credit(o)
    }
    return Raw(gson.toJson(mapOf("orderId" to o.id, "cardId" to card.id, "paid" to cardPaymentsPass)), "application/json; charset=utf-8")
}
