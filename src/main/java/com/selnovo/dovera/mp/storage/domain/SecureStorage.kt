package com.selnovo.dovera.mp.storage.domain

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

abstract class SecureStorage<T : Any> : Store<T>, KoinComponent {
    // Resolved lazily from the Koin root scope
    private val secureStorageManager: CredentialStorage by lazy(LazyThreadSafetyMode.NONE) {
        get<CredentialStorage>()
    }

    protected var observable: BehaviorRelay<T> = BehaviorRelay.create()

    /**
     * A null or empty string returns null. JSON that fails to parse is reported to Crashlytics
     * without the raw string, and also returns null, so callers never see the exception.
     */
    private fun stringToObject(string: String?): T? {
        return if (string.isNullOrEmpty()) {
            null
        } else {
            try {
                Gson().fromJson(string, objectClass())
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().apply {
                    log("A stored string cannot be converted into class ${objectClass()}")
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
        observable.accept(value)
    }

    override fun observe() = observable.hide()

    override fun latestValue(): T? {
        return if (observable.hasValue()) observable.value else {
            stringToObject(secureStorageManager.getGeneralRecord(preferenceKey()))
        }
    }

    override fun clear() {
        secureStorageManager.removeRecord(preferenceKey())
        // The record is removed first. Only observe() calls made after this point attach to the
        // new instance.
        observable = BehaviorRelay.create()
    }
}
