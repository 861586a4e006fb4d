/*
 * Four position values, START, MIDDLE, END and SINGLE, used by DeliveryData.
 */
package com.zenretec.myfood.features.order.ui.components

enum class DeliveryPosition { START, MIDDLE, END, SINGLE }
