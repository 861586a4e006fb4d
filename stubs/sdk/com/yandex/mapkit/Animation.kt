// Stand-in for the map SDK's camera animation description.
package com.yandex.mapkit

data class Animation(val type: Type, val duration: Float) {
    enum class Type { SMOOTH, LINEAR }
}
