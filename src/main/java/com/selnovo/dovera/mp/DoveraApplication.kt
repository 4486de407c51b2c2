/*
 * Sets up process-wide state at launch: multidex when the base context attaches, then in onCreate
 * the legacy initializer, logging, crash reporting, a RoboGuice base injector and a Koin container
 * holding the listed modules. Once Koin runs, the lock screen controller is resolved, and each
 * flag it emits opens the PIN login screen in a new task. The companion exposes the running
 * instance as a static Context.
 */
package com.selnovo.dovera.mp

import android.app.Application
import android.content.Context
import android.content.Intent
import application.applicationModule
import app.di2.certificateModule
import com.selnovo.dovera.mp.core.domain.LockScreenController
import com.selnovo.dovera.mp.feature.landing.system.PINActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import di.profileModule as commonModule
import app.di4.appModule
import core.storageModule
import obtatec.di.ObtaTecModule
import app.di.jalsavex.jalsaVexModule
import app.di.appModule as featureModule
import app.di3.getModule
import landing.landingModule
import app.legacy.LegacyInitializer
import app.settlement.getAppModule as mainModule
import network.networkModule
import androidx.multidex.MultiDex
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import app.registration.di.registrationModule
import resources.InstallmentDataSource
import roboguice.RoboGuice
import roboguice.util.Ln
import app.di6.appModule as sharedModule
import feature.symptomchecker.di.symptomCheckerModule
import app.ui.ToastManager

class DoveraApplication : Application() {
    /**
     * Resolved lazily from Koin, so it must not be read before startKoin; its first read is the
     * subscription at the end of onCreate.
     */
    private val lockScreenController: LockScreenController by inject()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done in attachBaseContext so classes from secondary dex files can load before onCreate
        // runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so the static context getter works for any code called later in onCreate.
        sInstance = this
        LegacyInitializer.initialize(this)
        Ln.setLoggingLevel(5)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        val defaultRoboModule = RoboGuice.newDefaultRoboModule(this)
        val installmentDataSource = InstallmentDataSource()
        // Called before the base injector is built, so the injector is created with annotation
        // databases off.
        RoboGuice.setUseAnnotationDatabases(false)
        // ContentLoader later uses this injector to inject its own members, so it has to exist
        // before any loader is created.
        RoboGuice.getOrCreateBaseApplicationInjector(
            this,
            RoboGuice.DEFAULT_STAGE,
            defaultRoboModule,
            installmentDataSource
        )
        ToastManager.init(this)
        // Koin starts after RoboGuice. Anything declared with by inject(), including
        // lockScreenController, resolves only after this block.
        startKoin {
            androidContext(this@DoveraApplication)
            modules(
                listOf(
                    appModule,
                    registrationModule,
                    symptomCheckerModule,
                    landingModule,
                    featureModule,
                    applicationModule,
                    networkModule,
                    storageModule,
                    mainModule,
                    commonModule,
                    sharedModule,
                    jalsaVexModule,
                    certificateModule,
                    ObtaTecModule,
                    getModule(),
                )
            )
        }
        // Every emitted flag opens the PIN screen, whatever its value.
        lockScreenController.lockScreenFlags()
            .subscribe { onLockScreenFlag() }
    }

    private fun onLockScreenFlag() {
        // FLAG_ACTIVITY_NEW_TASK is needed because an Application context has no activity task to
        // start into.
        startActivity(PINActivity.createStandardLoginIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /**
         * Assigned in onCreate. Reading context before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sInstance: DoveraApplication

        /**
         * JvmStatic lets Java code call DoveraApplication.context.
         */
        @JvmStatic
        val context: Context
            get() = sInstance
    }
}
