// Stand-in for the app's backend server: regions, banners, stories, programs, menus, prices, areas, calendars, promo codes.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate

fun State.regionList(r: Req): Any = regions

fun State.detectRegion(r: Req): Any {
    val lat = r.qDbl("latitude")
    val lon = r.qDbl("longitude")
    val id = polys(null).firstOrNull { inside(it.second, lat, lon) }?.first?.get("regionId")?.asInt
        ?: regions.minBy { (it["latitude"].asDouble - lat).let { d -> d * d } + (it["longitude"].asDouble - lon).let { d -> d * d } }["region_id"].asInt
    return mapOf("regionId" to id)
}

private fun JsonObject.lists(k: String, v: Any?) = v == null || getAsJsonArray(k).any { it.asString == v.toString() }

fun State.bannerList(r: Req): Any = page(
    banners.filter { it.lists("regionId", r.qInt("regionId")) && it.lists("showFor", r.q("showFor")) && (r.q("place") ?: it["place"].asString) == it["place"].asString }
        .sortedBy { it["order"].asInt },
    r,
)

fun State.banner(r: Req): Any = banners.firstOrNull { it["id"].asString == r.params[0] } ?: notFound("Баннер ${r.params[0]}")

private fun State.slideKey(u: User?, id: Int) = "${u?.id ?: 0}:$id"

/** The stories feed; a story is viewed once all its slides were marked shown by this user (or guest). */
fun State.storiesFeed(r: Req): Any = page(
    stories.map { s ->
        val slides = s.getAsJsonArray("slides").map { it.asJsonObject }.map {
            mapOf("id" to it["id"].asInt, "image" to it["image"].asString, "button" to it.str("button"),
                "departmentId" to departmentId, "v2Categories" to emptyList<String>())
        }
        val viewed = slides.all { slideKey(r.user, it["id"] as Int) in shownSlides }
        mapOf("id" to s["id"].asInt, "title" to s["title"].asString, "image" to s["image"].asString, "duration" to 5,
            "isViewed" to viewed, "slides" to slides, "colors" to emptyList<String>())
    }.filter { r.q("show") in listOf(null, "all") || it["isViewed"] == false },
    r,
)

fun State.markSlideShown(r: Req): Any {
    val id = r.id()
    if (stories.none { s -> s.getAsJsonArray("slides").any { it.asJsonObject["id"].asInt == id } }) notFound("Слайд $id")
    shownSlides += slideKey(r.user, id)
    return mapOf("success" to true)
}

private fun State.regionOf(r: Req) = (r.qInt("regionId") ?: bad("Не указан регион", "regionId")).also { region(it) }

fun State.programList(r: Req): Any = regionOf(r).let { reg -> programs.filter { sold(it, reg) } }

fun State.programById(r: Req): Any = program(r.id())

private fun JsonObject.variants() = getAsJsonArray("variants").map { it.asJsonObject }

fun State.programDefaults(r: Req): Any {
    val p = regionOf(r).let { reg -> programs.firstOrNull { sold(it, reg) } } ?: notFound("Программа")
    return mapOf("programLength" to p.variants()[0]["length"].asInt, "programId" to p["id"].asInt)
}

fun State.modifiers(r: Req): Any = regionOf(r).let { reg ->
    programs.filter { sold(it, reg) }.flatMap { p ->
        p.variants().map { v ->
            mapOf("dolyami" to (v["length"].asInt >= 14), "haveCheatMeal" to false, "programId" to p["id"].asInt,
                "priceId" to v["priceId"].asInt, "length" to v["length"].asInt, "discount" to null, "cashback" to config["cashback"])
        }
    }
}

fun State.carousel(r: Req): Any {
    val id = program(r.id())["id"].asInt
    return page((1..3).map { mapOf("image" to "${base}static/program-$id-$it.png") }, r)
}

/** The day's menu: slots "1".."mealsCount", each dish taken from its slot's pool, rotating by date. */
fun State.menu(r: Req): Any {
    val p = program(r.id())
    val date = parseDate(r.q("date"), "date")
    val slots = dishes.getAsJsonArray("slots")
    val data = (1..p.at("menu.mealsCount").asInt).associate { i ->
        val pool = dishes.getAsJsonArray("pool")[i - 1].asJsonArray
        val n = Math.floorMod(date.toEpochDay() + p["id"].asLong, pool.size().toLong()).toInt()
        val d = pool[n].asJsonArray
        i.toString() to listOf(mapOf("image" to "${base}static/dish-$i-$n.png", "label" to d[0].asString,
            "description" to slots[i - 1].asString, "properties" to mapOf("calories" to d[1].asString,
                "fats" to d[2].asString, "carbons" to d[3].asString, "proteins" to d[4].asString)))
    }
    return mapOf("data" to data)
}

fun State.priceById(r: Req): Any {
    val p = prices[r.id()] ?: notFound("Цена ${r.id()}")
    val actual = p.actualPriceId == p.id
    return mapOf("amount" to p.amount, "length" to p.length, "programId" to p.programId,
        "regionId" to program(p.programId).getAsJsonArray("regions")[0].asInt, "departmentId" to departmentId,
        "start" to if (actual) "2025-07-01" else "2024-01-01", "end" to if (actual) "2099-12-31" else "2025-06-30",
        "extra" to mapOf("actual" to actual, "autoRenewalAllowed" to false, "actualPriceId" to p.actualPriceId))
}

fun State.polygonList(r: Req): Any = groupsOut(r.body.int("regionId")) { true }

fun State.polygonSearch(r: Req): Any {
    val lat = r.body.dbl("lat", "latitude") ?: bad("Не указана широта", "lat")
    val lon = r.body.dbl("lon", "longitude") ?: bad("Не указана долгота", "lon")
    return groupsOut(r.body.int("regionId")) { inside(it, lat, lon) }
}

private fun inMonth(dates: List<LocalDate>, r: Req): Any {
    val y = r.qInt("year")
    val m = r.qInt("month")
    return mapOf("dates" to dates.filter { (y == null || it.year == y) && (m == null || it.monthValue == m) }.map { it.toString() })
}

fun State.newOrderDates(r: Req): Any {
    val price = prices[r.qInt("priceId") ?: bad("Не указана цена", "priceId")] ?: notFound("Цена")
    val poly = polygonAt(r.qDbl("latitude"), r.qDbl("longitude"))
    return inMonth(if (poly == null || price.actualPriceId != price.id) emptyList() else orderDates(poly), r)
}

fun State.findDelivery(u: User, deliveryId: Int, orderId: Int? = null): Pair<Order, Delivery> =
    orders.values.filter { it.userId == u.id && (orderId == null || it.id == orderId) }
        .firstNotNullOfOrNull { o -> o.deliveries.firstOrNull { it.id == deliveryId }?.let { o to it } }
        ?: notFound("Доставка $deliveryId")

fun State.polyOf(o: Order, d: Delivery) = polyFor(d.address["lat"].asDouble, d.address["lon"].asDouble, o.regionId)

/** Dates [d] may move to: from the change cut-off up to 30 days on, not on another delivery's day. */
fun State.changeDates(o: Order, d: Delivery): List<LocalDate> {
    val poly = polyOf(o, d)
    val taken = o.deliveries.filter { it !== d }.map { it.date }.toSet()
    return generateSequence(firstChangeDate(poly)) { it.plusDays(1) }.takeWhile { !it.isAfter(today().plusDays(30)) }
        .filter { dayOk(poly, it) && it !in taken }.toList()
}

fun State.updateDeliveryDates(r: Req): Any = findDelivery(r.me, r.id()).let { (o, d) -> inMonth(changeDates(o, d), r) }

fun State.rescheduleDelivery(r: Req): Any {
    val (o, d) = findDelivery(r.me, r.id())
    val date = parseDate(r.body.str("deliveryDate"), "deliveryDate")
    if (d.frozenFrom != null || !changeable(polyOf(o, d), d.date) || date !in changeDates(o, d)) bad("Дату $date выбрать нельзя", "deliveryDate")
    d.date = date
    return mapOf("success" to true)
}

/** Both validate calls: only the first code counts; an unknown code gives an empty result. */
fun State.validateDiscount(r: Req): Any {
    val codes = r.body.el("data", "codes") ?: bad("Введите промокод", "data")
    val code = (if (codes is JsonArray) codes.firstOrNull()?.takeUnless { it.isJsonNull } else codes)?.asString
        ?.takeIf { it.isNotBlank() } ?: bad("Введите промокод", "data")
    return mapOf("result" to listOfNotNull(discountFor(code, r.user)?.minus("description")))
}
