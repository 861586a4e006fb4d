package com.zenretec.myfood.features.checkout.viewmodel

import com.zenretec.myfood.features.program.model.CheckoutDish

/**
 * Keeps the first count entries, with String keys that parse as Int in numeric order and all
 * others after them in source order; e.g. keys "10","2","x", count 2 gives "2","10".
 */
internal fun <K, V> takeFirstValues(sourceMap: Map<K, List<V>>, count: Int): Map<K, List<V>> {
    // build a deterministic ordered LinkedHashMap
    if (count <= 0) return emptyMap()
    // collect all entries in key order
    val keysOrder = sourceMap.entries
        .sortedBy {
            // numeric keys in numeric order, all other keys last
            when (it.key) {
                is String -> (it.key as String).toIntOrNull() ?: Int.MAX_VALUE
                else -> Int.MAX_VALUE
            }
        }
    val result = LinkedHashMap<K, List<V>>()
    var taken = 0
    for (entry in keysOrder) {
        if (taken >= count) break
        result[entry.key] = entry.value
        taken++
    }
    return result
}

internal fun calculateCaloriesFromDishList(dishList: List<CheckoutDish>): Int {
    return dishList.sumOf { it.calories }
}
