/*
 * Stores the access and refresh tokens as encrypted files in filesDir. Each token gets its own
 * file named after its keystore alias, and CryptoManager encrypts it under that same alias. Each
 * token is also kept in a memory field set on save, so reads open the file only while that field
 * is null. clearTokens empties both fields and deletes both files.
 */
package com.zenretec.myfood.core.storage

import android.util.Log
import java.io.File

class TokenStorage(
    private val cryptoManager: CryptoManager,
    private val filesDir: File,
) {

    /**
     * Null means the value has not been saved in this instance yet, or was cleared.
     */
    private var accessTokenCache: String? = null
    private var refreshTokenCache: String? = null

    fun saveAccessToken(token: String) {
        accessTokenCache = token
        saveToken(token, KEYSTORE_ALIAS_ACCESS)
    }

    fun saveRefreshToken(token: String) {
        refreshTokenCache = token
        saveToken(token, KEYSTORE_ALIAS_REFRESH)
    }


    fun getAccessToken(): String? {
        // A value read from the file is not put back into the cache, so every call decrypts again
        // until saveAccessToken runs.
        return accessTokenCache ?: getToken(KEYSTORE_ALIAS_ACCESS)
    }

    fun getRefreshToken(): String? {
        return refreshTokenCache ?: getToken(KEYSTORE_ALIAS_REFRESH)
    }

    fun hasTokens(): Boolean {
        // Both tokens must be present and non-blank; a file that fails to decrypt reads as null
        // here.
        return !getAccessToken().isNullOrBlank() &&
                !getRefreshToken().isNullOrBlank()
    }

    fun clearTokens() {
        accessTokenCache = null
        refreshTokenCache = null

        deleteTokenFile(KEYSTORE_ALIAS_ACCESS)
        deleteTokenFile(KEYSTORE_ALIAS_REFRESH)
    }

    private fun saveToken(token: String, keystoreAlias: String) {
        val file = File(filesDir, keystoreAlias)
        // outputStream() truncates an existing file, so a save replaces the earlier token.
        file.outputStream().use { outputStream ->
            cryptoManager.encrypt(
                bytes = token.encodeToByteArray(),
                alias = keystoreAlias,
                outputStream = outputStream,
            )
        }
    }

    private fun getToken(keystoreAlias: String): String? {
        val file = File(filesDir, keystoreAlias)
        if (!file.exists()) return null
        // Any read or decrypt exception is logged and turned into null instead of being thrown.
        return runCatching {
            file.inputStream().use { inputStream ->
                cryptoManager.decrypt(keystoreAlias, inputStream).decodeToString()
            }
        }.onFailure {
            Log.e("TEST", "TOKEN DECODE ERROR: $it")
        }.getOrNull()
    }

    private fun deleteTokenFile(keystoreAlias: String) {
        val file = File(filesDir, keystoreAlias)
        if (file.exists()) {
            file.delete()
        }
    }

    private companion object {
        const val KEYSTORE_ALIAS_ACCESS = "access_token"
        const val KEYSTORE_ALIAS_REFRESH = "refresh_token"
    }
}
