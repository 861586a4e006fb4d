/*
 * Declares the font path strings that EdnaChatStyle assigns to its toolbar, system message, input
 * and message time fonts.
 */
@file:JvmName("EdnaChatStyleKt")

package com.zenretec.myfood.app

internal const val GRAPHIK_LCG_REGULAR = "font/graphik_lcg_regular.ttf"

internal const val GRAPHIK_LCG_MEDIUM = "font/graphik_lcg_medium.ttf"

internal const val GRAPHIK_LCG_SEMIBOLD = "font/graphik_lcg_semibold.ttf"

internal const val GRAPHIK_LCG_BOLD = "font/graphik_lcg_bold.ttf"
