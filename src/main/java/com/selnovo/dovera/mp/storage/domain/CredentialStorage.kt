/*
 * Stores and reads the access token, refresh token and subject ID as named encrypted records
 * through EncryptionManager. The token records use a password supplied by the caller plus the user
 * signature name, while the subject ID and other general records use a device fingerprint that is
 * built once and cached in preferences. Reads go through decryptRecord, which reports a missing
 * record to Crashlytics and returns null, and writes go through encryptRecord; both are
 * synchronized on this instance. migrate rewrites four records once, guarded by a preference flag,
 * and then deletes the keystore keys.
 */
package com.selnovo.dovera.mp.storage.domain

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.DeviceIdFactory
import org.koin.core.component.KoinComponent
import app.storage.AppPreference
import java.nio.charset.StandardCharsets

/**
 * Part of the credentials is stored according to the user's password, the rest according to the
 * device fingerprint.
 */
class CredentialStorage(
    private val encryptionManager: EncryptionManager,
    private val preferenceManager: PreferenceManager,
    private val context: Context
) : KoinComponent {

    /**
     * Migration takes place only once and then the flag changes.
     */
    fun migrate(password: String) {
        // This block runs only while the flag is false, and the flag is set only after all four
        // records have been rewritten. An exception partway through therefore leaves the flag
        // unset, and so does the early return below.
        if (!preferenceManager.getBoolean2(
                AppPreference.SAFE_STORAGE_MIGRATION_EXECUTED,
                false
            )
        ) {

            // Each record is read with the current decrypt path and written back with encrypt
            // under the same name and key. encrypt writes the PBE/CBC format, which decrypt reads
            // only once the flag set below is true.
            var accToken =
                encryptionManager.decrypt(
                    PrefNames.ACCESS_TOKEN_KEY_NAME_1,
                    password,
                    PrefNames.SIGNATURE_USER
                )
            // A null or empty access token counts as nothing to migrate. This includes the empty
            // string that decrypt returns when password verification fails. The method returns
            // here and the flag stays unset.
            if (accToken.isNullOrEmpty()) return
            encryptionManager.encrypt(PrefNames.ACCESS_TOKEN_KEY_NAME_1, password, accToken!!)

            var refToken =
                encryptionManager.decrypt(
                    PrefNames.REFRESH_TOKEN_KEY_NAME_2,
                    password,
                    PrefNames.SIGNATURE_USER
                )
            // Unlike the access token, a null refresh token, subject ID or fourth record throws
            // NullPointerException at the !! operator.
            encryptionManager.encrypt(PrefNames.REFRESH_TOKEN_KEY_NAME_2, password, refToken!!)

            var subjectId =
                encryptionManager.decrypt(
                    PrefNames.SUBJECT_ID_3,
                    getDeviceFingerprint2(),
                    PrefNames.SIGNATURE_GENERAL
                )
            encryptionManager.encrypt(PrefNames.SUBJECT_ID_3, getDeviceFingerprint2(), subjectId!!)

            // The fourth record has no named constant; like the subject ID, it uses the device
            // fingerprint and the general signature name.
            var fourthRecord =
                encryptionManager.decrypt(
                    "application_data_record_004",
                    getDeviceFingerprint2(),
                    PrefNames.SIGNATURE_GENERAL
                )
            encryptionManager.encrypt("application_data_record_004", getDeviceFingerprint2(), fourthRecord!!)

            preferenceManager.putBoolean(AppPreference.SAFE_STORAGE_MIGRATION_EXECUTED, true)
            encryptionManager.clearAll() // Remove the legacy keystore keys

        }
    }

    /**
     * Returns the cached fingerprint. On first use it builds the fingerprint from the
     * DeviceIdFactory bytes decoded as UTF-8 and stores it, so all general records keep using the
     * same value as their key.
     */
    fun getDeviceFingerprint2(): String {
        var deviceFingerPrint = preferenceManager.getEnumString(
            AppPreference.ENCODED_DEVICE_FINGERPRINT,
            ""
        )
        if (deviceFingerPrint.isNullOrEmpty()) {
            deviceFingerPrint = String(DeviceIdFactory.buildDeviceId(context), StandardCharsets.UTF_8)
            preferenceManager.putString2(
                AppPreference.ENCODED_DEVICE_FINGERPRINT,
                deviceFingerPrint
            )
        }
        return deviceFingerPrint
    }

    fun ensureInitialized() {
        // Keys are created only when any of the three named records is missing, and initKeys
        // itself reuses keystore entries that already exist.
        if (!hasRecords()) {
            encryptionManager?.initKeys()
        }
    }

    fun hasRecords(): Boolean {
        // Returns true only when all three named records exist; the fourth record and the IV
        // entries are not checked.
        return encryptionManager!!.hasPreference(PrefNames.ACCESS_TOKEN_KEY_NAME_1)
                && encryptionManager.hasPreference(PrefNames.REFRESH_TOKEN_KEY_NAME_2)
                && encryptionManager.hasPreference(PrefNames.SUBJECT_ID_3)
    }

    /**
     * storageKey is the password the token was encrypted with; it goes to decrypt together with
     * the user signature name.
     */
    fun getAccessToken(storageKey: String): String? {
        return decryptRecord(
            storageKey,
            PrefNames.ACCESS_TOKEN_KEY_NAME_1,
            PrefNames.SIGNATURE_USER
        )
    }

    fun getRefreshToken(storageKey: String): String? {
        return decryptRecord(
            storageKey,
            PrefNames.REFRESH_TOKEN_KEY_NAME_2,
            PrefNames.SIGNATURE_USER
        )
    }

    /**
     * The subject ID is a general record, so it is decrypted with the device fingerprint instead
     * of a user password.
     */
    fun getSubjectId(): String? {
        return getGeneralRecord(
            PrefNames.SUBJECT_ID_3
        )
    }

    /**
     * Checks that the record exists first, so a missing record gives null plus a Crashlytics
     * report instead of an attempt to decrypt. An existing record returns whatever decrypt
     * produces, which can also be an empty string or the text wrong_password.
     */
    @Synchronized
    private fun decryptRecord(userPassword: String, recName: String, signatureName: String): String? {
        var result: String? = null
        var hasRecord = encryptionManager!!.hasPreference(recName)
        if (hasRecord) {
            result = encryptionManager!!.decrypt(
                recName,
                userPassword,
                signatureName
            )
        } else {
            FirebaseCrashlytics.getInstance()
                .recordException(IllegalStateException("Data do not exist - $recName"))
        }
        return result
    }

    /**
     * Argument order differs from encryptRecord's signature but matches it in meaning: the data
     * comes first, then the password used as the key.
     */
    fun saveAccessToken(accessToken: String, storageKey: String) {
        encryptRecord(accessToken, storageKey, PrefNames.ACCESS_TOKEN_KEY_NAME_1)
    }

    fun saveRefreshToken(refreshToken: String, storageKey: String) {
        encryptRecord(refreshToken, storageKey, PrefNames.REFRESH_TOKEN_KEY_NAME_2)
    }

    fun saveSubjectId(subjectId: String) {
        saveRecord(subjectId, PrefNames.SUBJECT_ID_3)
    }


    @Synchronized
    private fun encryptRecord(dataToStore: String, userPassword: String, recordName: String) {
        encryptionManager.encrypt(recordName, userPassword, dataToStore)
    }

    /**
     * General records (such as the subject ID) are encrypted with the device fingerprint,
     * the other records with the user's password.
     * */
    @Synchronized
    fun saveRecord(dataToStore: String, recordName: String) {
        // The first call makes sure the fingerprint exists and is stored, and the second supplies
        // it as the encryption key.
        getDeviceFingerprint2()
        encryptRecord(dataToStore, getDeviceFingerprint2(), recordName)
    }

    @Synchronized
    fun getGeneralRecord(preferenceKey: String): String? {
        return decryptRecord(
            getDeviceFingerprint2(), preferenceKey,
            PrefNames.SIGNATURE_GENERAL
        )
    }

    /**
     * Removes only the record entry; the matching IV entry in EncryptionManager's preferences
     * stays.
     */
    fun removeRecord(preferenceKey: String) {
        encryptionManager.removePreference(preferenceKey)
    }

    /**
     * Removes the two password-keyed token records and keeps the subject ID.
     */
    fun clearFirstRecords() {
        removeRecord(PrefNames.ACCESS_TOKEN_KEY_NAME_1)
        removeRecord(PrefNames.REFRESH_TOKEN_KEY_NAME_2)
    }

    fun clearAll(){
        clearFirstRecords()
        removeRecord(PrefNames.SUBJECT_ID_3)
        // Also removes the entry under the user signature name, which verifyPassword reads as the
        // stored password signature.
        removeRecord(PrefNames.SIGNATURE_USER)
    }

    /**
     * Record names are neutral preference keys. The two signature names are passed to decrypt as
     * the preference key that holds the password signature.
     */
    companion object PrefNames {
        private const val ACCESS_TOKEN_KEY_NAME_1 = "application_data_record_001"
        private const val REFRESH_TOKEN_KEY_NAME_2 = "application_data_record_002"
        private const val SUBJECT_ID_3 = "application_data_record_003"
        private const val SIGNATURE_USER = "UserPasswordSignature"
        private const val SIGNATURE_GENERAL = "GeneralPasswordSignature"
    }
}
