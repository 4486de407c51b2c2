/*
 * Round-trips the access and refresh tokens through CredentialStorage, which is built on a real
 * PreferenceStorage of the Robolectric application and encrypts them under a PIN. setUp registers
 * a provider named AndroidKeyStore whose key store is empty, and this has to happen before the
 * storage objects are built. tearDown removes that provider by name so the next test starts
 * without it. The test then checks that a record reads back with the PIN it was saved under and
 * not with another.
 */
package com.selnovo.dovera.mp.storage.domain

import android.app.Application
import app.storage.AppPreference
import app.storage.PreferenceStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CredentialStorageTest {

    private lateinit var credentialStorage: CredentialStorage

    @Before
    fun setUp() {
        // The JVM has no Android keystore; the PIN records don't use its keys, only its loading.
        Security.addProvider(EmptyAndroidKeyStore())
        val context = RuntimeEnvironment.getApplication()
        val preferences = PreferenceStorage(context)
        // The state after login (SafeStorageLoginTask): records are encrypted under the PIN.
        preferences.putBoolean(AppPreference.SAFE_STORAGE_MIGRATION_EXECUTED, true)
        // EncryptionManager and CredentialStorage share one preferences instance, so both see the
        // migration flag set above.
        credentialStorage = CredentialStorage(EncryptionManager(preferences), preferences, context)
    }

    @After
    fun tearDown() {
        // Security.removeProvider matches by name, so this string must stay equal to the name
        // EmptyAndroidKeyStore passes to Provider.
        Security.removeProvider("AndroidKeyStore")
    }

    @Test
    fun recordSavedUnderPinReadsBackOnlyWithThatPin() {
        credentialStorage.saveAccessToken("access-token-123", "1234")
        credentialStorage.saveRefreshToken("refresh-token-456", "1234")

        assertEquals("access-token-123", credentialStorage.getAccessToken("1234"))
        assertEquals("refresh-token-456", credentialStorage.getRefreshToken("1234"))
        // A wrong PIN, either reversed (4321) or one digit off (1235), only has to yield something
        // other than the saved token; the assertion accepts null or any other value, but an
        // exception would fail the test.
        assertNotEquals("access-token-123", credentialStorage.getAccessToken("4321"))
        assertNotEquals("refresh-token-456", credentialStorage.getRefreshToken("1235"))
    }

    /**
     * Maps the key store type AndroidKeyStore to Spi by class name, so KeyStore.getInstance for
     * that type creates a Spi by reflection. This is why Spi must be a public class with a
     * no-argument constructor.
     */
    class EmptyAndroidKeyStore : Provider("AndroidKeyStore", 1.0, "test keystore") {
        init {
            put("KeyStore.AndroidKeyStore", Spi::class.java.name)
        }
    }

    /**
     * Key store engine with no entries: load and store do nothing, every lookup returns null or
     * false, and the size is 0. Loading therefore succeeds and any alias reads as absent.
     */
    class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String?, password: CharArray?): Key? = null
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) = Unit
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = Unit
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = Unit
        override fun engineDeleteEntry(alias: String?) = Unit
        override fun engineAliases(): java.util.Enumeration<String> = Collections.emptyEnumeration()
        override fun engineContainsAlias(alias: String?) = false
        override fun engineSize() = 0
        override fun engineIsKeyEntry(alias: String?) = false
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
