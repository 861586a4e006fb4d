package com.zenretec.myfood.core.domain

/**
 * Marker for every error type carried by [Result.Error].
 */
interface Error
