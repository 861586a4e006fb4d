package com.zenretec.myfood

/**
 * Build settings. The backend address and the AppMetrica key can be overridden per run with the
 * system properties mfood.api.base and mfood.appmetrica.key.
 */
object BuildConfig {
    const val DEPARTMENT_ID: Int = 3

    val API_BASE_URL: String
        get() = System.getProperty("mfood.api.base") ?: "https://web-api.example/"

    // A well-formed key (AppMetrica accepts only a UUID) that belongs to no account.
    val APPMETRICA_API_KEY: String
        get() = System.getProperty("mfood.appmetrica.key") ?: "00000000-0000-4000-8000-000000000000"
}
