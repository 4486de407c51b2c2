/*
 * Encrypts named string records into a dedicated SharedPreferences file and reads them back. Each
 * ciphertext is stored as Base64 under the record name, and its IV under the name plus the
 * initializationvector suffix. encrypt always derives an AES key from the password with PBE and
 * uses CBC. decrypt takes that same PBE/CBC path once the migration flag is set; otherwise it
 * first checks the password against a stored RSA signature and then decrypts with an
 * AndroidKeyStore AES-GCM key. initKeys creates the signing pair, a second RSA pair and the AES
 * key when they are absent, and clearAll deletes all three.
 */
package com.selnovo.dovera.mp.storage.domain

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import org.koin.core.component.KoinComponent
import app.storage.AppPreference
import java.nio.charset.StandardCharsets
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.util.Calendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.security.auth.x500.X500Principal

class EncryptionManager(private val preferenceManager: PreferenceManager) : KoinComponent {
    /**
     * load(null) initialises the Android keystore, which has to happen before any containsAlias,
     * getKey or deleteEntry call.
     */
    private val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    /**
     * All records, IVs and signatures live in this one preferences file, obtained from
     * PreferenceManager.
     */
    private val preferencesName = "KeystorePreferences"

    private val keyAlgorithm = "RSA"
    private val gcmTransformation = "AES/GCM/NoPadding"
    private val cbcTransformation = "AES/CBC/PKCS5Padding"
    /**
     * encrypt and decryptLegacy both derive keys with this algorithm and iteration count, so
     * changing either one makes stored records unreadable.
     */
    private val pbeAlgorithm = "PBEwithSHA256and128BITAES-CBC-BC"
    private val pbkdfIterations = 1000
    private val signatureAlgorithm = "SHA256withRSA"

    /**
     * Creates a 256-bit keystore AES key restricted to GCM without padding, which matches
     * gcmTransformation used in decrypt.
     */
    private fun createAesKey(alias: String): Key = KeyGenerator
        .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        .apply {
            init(
                KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setKeySize(256)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
        }
        .generateKey()

    /**
     * Generates an RSA pair in the keystore and returns only the private key; the public key stays
     * reachable through the alias certificate, which is how verifyPassword gets it. When
     * forSigning is true, the pair gets sign and verify purposes with PKCS#1 signature padding;
     * otherwise it gets encrypt and decrypt purposes with PKCS#1 encryption padding.
     */
    private fun createRsaKeyPair(alias: String, forSigning: Boolean): PrivateKey {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 20)

        val generator =
            KeyPairGenerator.getInstance(keyAlgorithm, "AndroidKeyStore")

        val builder = KeyGenParameterSpec.Builder(
            alias,
            when (forSigning) {
                true -> KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                else -> KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
            }
        ).setCertificateSubject(X500Principal("CN=$alias"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setCertificateNotBefore(startDate.time)
            .setCertificateNotAfter(endDate.time)

        generator.initialize(
            when (forSigning) {
                true -> builder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                else -> builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            }.build()
        )

        return generator.generateKeyPair().private
    }

    /**
     * Reuses the key under the fixed alias or creates it, so repeated calls return the same key
     * until clearAll deletes the entry.
     */
    private fun getAesKey(): Key = when {
        keyStore.containsAlias("aescipherstorealias") -> keyStore.getKey(
            "aescipherstorealias",
            null
        )
        else -> createAesKey("aescipherstorealias")
    }

    /**
     * Synchronized so that concurrent calls on this instance check for and create the alias one at
     * a time.
     */
    @Synchronized
    private fun getPrivateKey(alias: String, forSigning: Boolean = false): PrivateKey {
        return if (keyStore.containsAlias(alias)) {
            keyStore.getKey(alias, null) as PrivateKey
        } else {
            createRsaKeyPair(alias, forSigning)
        }
    }

    private fun getPreferences(): SharedPreferences =
        preferenceManager.getSharedPreferences(preferencesName)

    /**
     * Checks the Base64 signature stored under keyName against the password's UTF-8 bytes, using
     * the certificate of the signing key pair.
     */
    fun verifyPassword(password: String, keyName: String): Boolean {
        val signature = Signature.getInstance(signatureAlgorithm)
        signature.initVerify(keyStore.getCertificate("passwordsigningkeystorealias"))
        signature.update(password.toByteArray(Charsets.UTF_8))

        return signature.verify(
            Base64.decode(
                getPreferences().getString(keyName, ""),
                Base64.DEFAULT
            )
        )
    }

    /**
     * The salt is the password's own bytes, so the same password always produces the same key; the
     * random 16-byte IV is what makes two encryptions of the same data differ. Both writes use
     * commit, with the ciphertext written before the IV.
     */
    fun encrypt(prefName: String, password: String, data: String) {
        val pbeKeySpec = PBEKeySpec(password.toCharArray(), password.toByteArray(), pbkdfIterations)
        val keyFactory = SecretKeyFactory.getInstance(pbeAlgorithm)
        val secretKey = keyFactory.generateSecret(pbeKeySpec)

        val random = SecureRandom()
        val iv = ByteArray(16)
        random.nextBytes(iv)

        val ivParameterSpec = IvParameterSpec(iv)

        val cipher = Cipher.getInstance(cbcTransformation)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
        getPreferences().edit()
            .putString(
                prefName,
                Base64.encodeToString(
                    cipher.doFinal(data.toByteArray(Charsets.UTF_8)),
                    Base64.DEFAULT
                )
            ).commit()
        // The IV is stored separately under the record name plus the suffix, and both
        // decryptLegacy and decrypt read it back through getIv.
        saveIv(prefName, iv)
    }

    /**
     * Reverses encrypt: it derives the same PBE key from the password, reads the stored IV and
     * uses CBC. A BadPaddingException, the usual result of a wrong password, returns the literal
     * wrong_password instead of throwing; other failures propagate.
     */
    private fun decryptLegacy(prefName: String, password: String): String {
        val data: ByteArray =
            Base64.decode(
                getPreferences().getString(prefName, "")?.toByteArray(Charsets.UTF_8),
                Base64.DEFAULT
            )

        val pbeKeySpec = PBEKeySpec(password.toCharArray(), password.toByteArray(), pbkdfIterations)
        val secretKey: Key = SecretKeyFactory.getInstance(pbeAlgorithm).generateSecret(pbeKeySpec)
        val cipher = Cipher.getInstance(cbcTransformation)
        val spec = IvParameterSpec(getIv(prefName))

        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
        return try {
            String(cipher.doFinal(data), StandardCharsets.UTF_8)
        } catch (e: BadPaddingException) {
            "wrong_password"
        }
    }

    /**
     * Each getter creates its key only when the alias is missing, so repeated calls keep the
     * existing keys.
     */
    fun initKeys() {
        getPrivateKey("passwordsigningkeystorealias", true)
        getPrivateKey("datakeystorealias")
        getAesKey()
    }

    /**
     * When the flag is true, the PBE/CBC path runs and passwordKey is ignored. When it is false,
     * the password must first match the signature stored under passwordKey, and a mismatch returns
     * an empty string without decrypting.
     */
    fun decrypt(prefName: String, password: String, passwordKey: String): String? {
        return if (preferenceManager.getBoolean2(AppPreference.SAFE_STORAGE_MIGRATION_EXECUTED, false)) {
            decryptLegacy(prefName, password)
        } else if (verifyPassword(password, passwordKey)) {
            val data: ByteArray =
                Base64.decode(
                    getPreferences().getString(prefName, "")?.toByteArray(Charsets.UTF_8),
                    Base64.DEFAULT
                )

            val cipher = Cipher.getInstance(gcmTransformation)
            // 128 is the GCM authentication tag length in bits. On this path the password only
            // gates access; the keystore AES key does the decryption.
            val spec = GCMParameterSpec(128, getIv(prefName))

            cipher.init(Cipher.DECRYPT_MODE, getAesKey(), spec)
            String(cipher.doFinal(data), StandardCharsets.UTF_8)
        } else {
            ""
        }
    }

    private fun getIv(prefName: String): ByteArray = Base64.decode(
        getPreferences().getString("${prefName}initializationvector", ""),
        Base64.DEFAULT
    )

    /**
     * commit is used instead of apply, so the IV is written to disk before encrypt returns.
     */
    @SuppressLint("ApplySharedPref")
    private fun saveIv(prefName: String, iv: ByteArray) {
        getPreferences().edit()
            .putString(
                "${prefName}initializationvector",
                Base64.encodeToString(
                    iv,
                    Base64.DEFAULT
                )
            )
            .commit()
    }

    fun hasPreference(prefName: String): Boolean {
        return getPreferences().contains(prefName)
    }
    /**
     * Removes only the given key; an IV entry stored under the name plus the suffix is left in
     * place.
     */
    fun removePreference(prefKey: String) {
        getPreferences().edit().remove(prefKey).commit()
    }

    /**
     * Deletes the three keystore entries that initKeys creates. Later calls to getAesKey or
     * getPrivateKey then create new keys under the same aliases, so data encrypted with the old
     * keys can no longer be decrypted with them.
     */
    fun clearAll() {
        keyStore.deleteEntry("aescipherstorealias")
        keyStore.deleteEntry("datakeystorealias")
        keyStore.deleteEntry("passwordsigningkeystorealias")
        getPreferences().edit().remove("aescipherstorealias").commit()
    }

    companion object
}
