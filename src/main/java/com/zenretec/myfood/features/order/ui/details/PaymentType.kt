/*
 * Maps numeric payment-type ids to enum entries and their display labels.
 */
package com.zenretec.myfood.features.order.ui.details

enum class PaymentType(val id: Int, val label: String) {
    CASH(1, "Наличными"),
    ONLINE(3, "Онлайн"),
    SBP(12, "СБП"),
    T_BANK_SHARES(14, "Т-Банк Долями"),
    UNKNOWN(-1, "");

    companion object {
        /**
         * An id with no match, such as 2, falls back to UNKNOWN instead of throwing, so
         * labelFromId(2) returns UNKNOWN's label.
         */
        fun fromId(id: Int): PaymentType = PaymentType.entries.firstOrNull { it.id == id } ?: UNKNOWN
        fun labelFromId(id: Int): String = fromId(id).label
    }
}
