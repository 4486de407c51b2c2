/*
 * Coordinates app startup. loadStartupState waits until four sources have each emitted: the
 * filtered maintenance result, the secure-storage migration (run on the computation scheduler),
 * the Firebase token and a two-second timer. It then forwards only the maintenance data. The view
 * passes that data to navigateFromSplash, which chooses maintenance, landing, login or onboarding.
 * registerFirebaseToken stores a token result into the repository that loadStartupState reads.
 */
package app.landing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import app.base.BaseViewModel
import app.poi.PoiSyncRepository
import app.remote.BooleanStorageRepository
import app.remote.FirebaseTokenRepository
import app.remote.MaintenanceInfoRepository
import app.remote.MaintenanceTask
import app.storage.AppPreference
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.networking.service.PoiBroadcastReceiver
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.feature.landing.data.FirebaseToken
import com.selnovo.dovera.mp.feature.landing.data.MaintenanceResponse
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.inject.Inject
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import roboguice.RoboGuice
import java.util.concurrent.TimeUnit

class SplashViewModel(
    private val context: Context,
    private val secureStorageManager: CredentialStorage,
    private val maintenanceRepository: MaintenanceInfoRepository,
    private val navigation: Navigation,
    private val preferenceManager: PreferenceManager,
    private val firebaseTokenRepository: FirebaseTokenRepository,
    private val maintenanceTask: MaintenanceTask,
    private val updateShownRepository: BooleanStorageRepository,
) : BaseViewModel() {

    /**
     * Filled by RoboGuice field injection in init rather than through the constructor, hence
     * lateinit.
     */
    @Inject
    private lateinit var poiManager: PoiSyncRepository

    // Waits for all startup sources and forwards only the maintenance data
    private class SplashCombiner : Function4<
            Data<MaintenanceResponse>,
            Unit,
            FirebaseToken,
            Long,
            Data<MaintenanceResponse>> {
        override fun apply(
            t1: Data<MaintenanceResponse>, t2: Unit, t3: FirebaseToken, t4: Long
        ): Data<MaintenanceResponse> {
            return t1
        }
    }

    init {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    private fun isSecureStorageReady(): Boolean =
        secureStorageManager.hasRecords()


    private fun getFirebaseToken(): Observable<FirebaseToken> =
        firebaseTokenRepository.observe()

    private fun storeFirebaseToken(task: Task<String>) {
        // A failed task still stores EmptyFirebaseToken, so the token repository receives a value
        // either way.
        if (task.isSuccessful) {
            val token = task.result
            Log.d("FIREBASE_TOKEN", "token: $token")
            firebaseTokenRepository.store(FirebaseToken(token as String))
        } else {
            firebaseTokenRepository.store(FirebaseToken.Companion.EmptyFirebaseToken)
        }
    }

    private fun isMaintenanceReady(it: Data<*>): Boolean {
        // Only a final result passes the filter; a DataError also counts, so startup can proceed
        // and navigateFromSplash treats it as offline.
        return it is Loaded || (it is DataError)
    }

    private fun getMaintenance(): Observable<Data<MaintenanceResponse>> {
        return maintenanceRepository.observe()
            .filter {
                isMaintenanceReady(it)
            }
    }

    private fun getTimer(): Observable<Long> {
        // Emits once after two seconds, so combineLatest cannot emit earlier and the splash lasts
        // at least that long.
        return Observable.timer(2, TimeUnit.SECONDS)
    }

    private fun isTutorialShown(): Boolean {
        return preferenceManager.getBoolean2(AppPreference.SPLASH_TUTORIAL_SHOWN, false)
    }

    fun shutdownPoi() {
        poiManager.isLoaded()
        // setClass makes the broadcast explicit, addressed to PoiBroadcastReceiver in this app's
        // package.
        context.sendBroadcast(Intent("com.selnovo.dovera.mp.provider.PoiBroadcastReceiver").setClass(context, PoiBroadcastReceiver::class.java))
    }

    fun registerFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(::storeFirebaseToken)
    }

    fun loadStartupState(): Observable<Data<MaintenanceResponse>> =
        Observable.combineLatest(
            getMaintenance(),
            migrateSecureStorage(),
            getFirebaseToken(),
            getTimer(),
            SplashCombiner(),
        )

    private fun runStorageMigration() {
        // The default of true means a missing preference skips the migration; it runs only when
        // the flag is stored as false.
        val shouldMigrate = !preferenceManager.getBoolean2(
            AppPreference.SAFE_STORAGE_MIGRATION_EXECUTED,
            true
        )
        if (shouldMigrate) {
            // done while the splash is shown so the device fingerprint is generated in the background
            secureStorageManager.ensureInitialized()
        }
    }

    private fun migrateSecureStorage(): Observable<Unit> =
        Observable.fromCallable(::runStorageMigration)
            .subscribeOn(Schedulers.computation())

    fun resetMaintenance() {
        // The repository is cleared before the task is re-run, so a retry starts from a cleared
        // state.
        maintenanceRepository.clear()
        maintenanceTask.execute()
    }

    fun navigateFromSplash(activity: Activity?, maintenanceData: Data<MaintenanceResponse>) {
        activity ?: return
        // A null activity means no navigation. Anything other than Loaded, such as a DataError,
        // counts as offline.
        val online = (maintenanceData as? Loaded)?.value?.isOnline == true
        val shouldShowUpdate =
            (maintenanceData as? Loaded)?.value?.hasUpdate() == true &&
                    updateShownRepository.latestValue() != true

        // Loaded with isOnline true, hasUpdate true and latestValue() null sets shouldShowUpdate
        // and goes to maintenance.
        if (!online || shouldShowUpdate) {
            navigation.navigateTo(R.id.action_splash_to_maintenance)
            return
        }

        when {
            // Stored credentials take priority and lead to landing even if the tutorial flag is
            // unset; the flag only chooses between login and onboarding.
            isSecureStorageReady() ->
                navigation.navigateTo(R.id.action_splash_to_landing)

            isTutorialShown() ->
                navigation.navigateTo(R.id.action_splash_to_login)

            else ->
                navigation.navigateTo(R.id.action_splash_to_onboarding)
        }
    }
}
