/*
 * Holds one tab's label, click action, optional badge text and selected flag.
 */
package com.zenretec.myfood.resources.components

data class MFoodTabButton(
    val label: String,
    val onClick: () -> Unit,
    val badge: String? = null,
    val selected: Boolean = false,
)
