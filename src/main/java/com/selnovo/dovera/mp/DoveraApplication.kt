package com.selnovo.dovera.mp

import android.app.Application
import android.content.Context
import application.applicationModule
import certificate.certificateModule
import com.selnovo.dovera.mp.core.domain.LockScreenController
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.commonModule
import core.appModule
import core.storageModule
import obtatec.obtaTecModule
import jalsavex.jalsaVexModule
import feature.featureModule
import landing.landingModule
import app.legacy.LegacyInitializer
import main.mainModule
import network.networkModule
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import registration.registrationModule
import resources.InstallmentDataSource
import roboguice.RoboGuice
import roboguice.util.Ln
import shared.sharedModule
import symptomchecker.symptomCheckerModule
import app.ui.ToastManager

class DoveraApplication : Application() {
    private val lockScreenController: LockScreenController by inject()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        v0.a_2.l(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that context works for the initializers below. Reading context before
        // onCreate throws, because sInstance is lateinit.
        sInstance = this
        LegacyInitializer.initialize(this)
        Ln.getConfig().loggingLevel = 5
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        val defaultRoboModule = RoboGuice.newDefaultRoboModule(this)
        val installmentDataSource = InstallmentDataSource()
        // RoboGuice must be set up before creating any class that calls RoboGuice.getInjector,
        // such as ContentLoader.
        RoboGuice.setBaseApplicationInjector(
            this,
            RoboGuice.DEFAULT_STAGE,
            defaultRoboModule,
            installmentDataSource
        )
        ToastManager.init(this)
        // Koin starts after RoboGuice. The lazy lockScreenController must not be read before this
        // block.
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
                    obtaTecModule,
                )
            )
        }
        // This is the first read of lockScreenController, so the Koin lookup happens here.
        lockScreenController.lockScreenFlags()
            .Q { onLockScreenFlag() }
    }

    private fun onLockScreenFlag() {
        LandingActivity.launcher.showLockScreen()
    }

    companion object {
        private lateinit var sInstance: DoveraApplication

        /**
         * JvmStatic lets Java code call DoveraApplication.context.
         */
        @JvmStatic
        val context: Context
            get() = sInstance
    }
}
