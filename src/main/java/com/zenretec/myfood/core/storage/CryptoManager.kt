/*
 * Encrypts and decrypts byte payloads with AES/CBC/PKCS7 keys kept in the Android Keystore, one
 * key per alias. getKey returns the stored key or generates one on first use, so no setup call is
 * needed. encrypt writes the cipher's random IV and then the ciphertext, and closes the stream.
 * decrypt reads the first 16 bytes back as the IV and decrypts the rest, so both calls must use
 * the same alias and this layout.
 */
package com.zenretec.myfood.core.storage

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

import kotlin.io.use

class CryptoManager {

        companion object {
            private const val KEYSTORE_TYPE = "AndroidKeyStore"
            private const val ALGORITHM = "AES"
            private const val BLOCK_MODE = "CBC"
            private const val PADDING = "PKCS7Padding"
            private const val TRANSFORMATION = "$ALGORITHM/$BLOCK_MODE/$PADDING"
            /**
             * Measured in bytes: 16 times Byte.SIZE_BITS gives a 128-bit key, and decrypt also
             * reads 16 bytes of IV, which equals the AES block size.
             */
            private const val KEY_SIZE = 16
            const val KEYSTORE_ALIAS_ACCESS = "access_token"
            const val KEYSTORE_ALIAS_REFRESH = "refresh_token"
        }

        private val keyStore = KeyStore.getInstance(KEYSTORE_TYPE).apply { load(null) }

        private fun getKey(alias: String): SecretKey = with(keyStore) {
            (getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.secretKey ?: createKey(alias)
        }

        private fun createKey(alias: String): SecretKey = with(KeyGenerator.getInstance(ALGORITHM)) {
            init(
                KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setKeySize(KEY_SIZE * Byte.SIZE_BITS)
                    .setBlockModes(BLOCK_MODE)
                    .setEncryptionPaddings(PADDING)
                    .setRandomizedEncryptionRequired(true)
                    .build()
            )
            generateKey()
        }

        // Writes the IV followed by the ciphertext
        fun encrypt(alias: String, bytes: ByteArray, outputStream: OutputStream) {
            val key = getKey(alias)
            val cipher = Cipher.getInstance(TRANSFORMATION)
                .apply { init(Cipher.ENCRYPT_MODE, key) }
            outputStream.use {
                    val iv = cipher.iv

                it.write(iv)
                it.write(cipher.doFinal(bytes))

            }
        }

        fun decrypt(alias: String, inputStream: InputStream): ByteArray  = inputStream.use {
            val iv = ByteArray(KEY_SIZE)
            // readFully throws EOFException if the stream holds fewer than 16 bytes.
            DataInputStream(it).readFully(iv)

            val key = getKey(alias)
            val cipher = Cipher.getInstance(TRANSFORMATION)
                .apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv)) }

            cipher.doFinal(it.readBytes())
        }
    }
