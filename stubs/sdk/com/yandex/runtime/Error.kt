// Stand-in for the map SDK's runtime error type.
package com.yandex.runtime

open class Error(val message: String)
