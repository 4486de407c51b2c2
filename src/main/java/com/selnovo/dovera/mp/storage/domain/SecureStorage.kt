package com.selnovo.dovera.mp.storage.domain

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

abstract class SecureStorage<T> : Store<T>, le.c_2 {
    // Resolved lazily from the Koin root scope
    private val secureStorageManager: CredentialStorage by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().h().j().h<CredentialStorage>(CredentialStorage::class, null, null)
    }

    protected var observable: bb.b_2<T> = bb.b_2.h0()

    /**
     * A null or empty string returns null. JSON that fails to parse is reported to Crashlytics
     * along with the raw string, and also returns null, so callers never see the exception.
     */
    private fun stringToObject(string: String?): T? {
        return if (string.isNullOrEmpty()) {
            null
        } else {
            try {
                Gson().fromJson(string, objectClass())
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().apply {
                    c("A string: $string cannot be converted into class ${objectClass()}")
                    recordException(exception)
                }

                null
            }
        }
    }

    abstract fun preferenceKey(): String

    abstract fun objectClass(): Class<T>

    /**
     * The JSON record is written first. If saveRecord throws, the observable is left unchanged.
     */
    override fun store(value: T) {
        val jsonValue = Gson().toJson(value)
        secureStorageManager.saveRecord(jsonValue, preferenceKey())
        observable.a(value)
    }

    override fun observe() = observable.H()

    override fun latestValue(): T? {
        return if (observable.k0()) observable.j0() else {
            stringToObject(secureStorageManager.getGeneralRecord(preferenceKey()))
        }
    }

    override fun clear() {
        secureStorageManager.removeRecord(preferenceKey())
        // The record is removed first. Only observe() calls made after this point attach to the
        // new instance.
        observable = bb.b_2.h0()
    }
}
