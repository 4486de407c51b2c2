/*
 * Tracks which BaseActivity is in the foreground and turns session invalidation into logout or
 * deactivation. registerActivity pushes the activity into two relays, hooks this object onto its
 * root view's layout passes, and subscribes to the connector's invalidation flags on the first
 * call only. unregisterActivity detaches the listener and swaps in an empty relay. Layout passes
 * feed keyboard states to subscribers, and an invalidation either runs deactivate, which wipes
 * stored user data first, or logs out directly.
 */
package com.selnovo.dovera.mp.core.domain

import android.view.ViewTreeObserver
import android.content.Context
import com.selnovo.dovera.mp.R
import app.storage.AppPreference
import app.storage.HealthCarePreference
import app.util.AnalyticsTracker
import app.util.KeyboardUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.core.system.BaseActivity
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import di.ServiceLocator

class ForegroundActivityHolder(private val restNetworkConnector: RestNetworkConnector, private val foregroundAsyncTasksHolder: ForegroundAsyncTasksHolder, private val sessionManager: DoveraSessionManager, private val storageController: PreferenceManager, private val secureStorageManager: CredentialStorage, private val insureeManager: InsureeManager) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Replaced by unregisterActivity, so it holds a value only between a registration and the next
     * unregistration.
     */
    private var activityRelay: BehaviorRelay<BaseActivity> = BehaviorRelay.create()
    private val foregroundRelay: BehaviorRelay<BaseActivity> = BehaviorRelay.create()
    private val keyboardStatesRelay: PublishRelay<Boolean> = PublishRelay.create()
    private var invalidationDisposable: Disposable? = null

    val currentActivity: BaseActivity?
        get() = activityRelay.value

    init {
        // Whenever the task holder finds no remaining task with a dialog, the current activity, if
        // any, closes its async-task dialog.
        foregroundAsyncTasksHolder.dismissDialogFlags().subscribe { _ -> currentActivity?.dismissAsyncTaskDialog() }
    }

    var isAppActivityInForeground: Boolean = false
        private set

    fun registerActivity(activity: BaseActivity) {
        sessionManager.invalidateSkipped()
        isAppActivityInForeground = true
        activityRelay.accept(activity)
        foregroundRelay.accept(activity)
        val rootView = currentActivity?.getRootView()
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        // The ?: keeps the first subscription, so repeated registrations do not stack handlers;
        // DEACTIVATE runs deactivate and every other severity runs logout.
        invalidationDisposable = invalidationDisposable ?: restNetworkConnector.invalidateFlags().subscribe { severity ->
            when (severity) {
                RestNetworkConnector.InvalidationSeverity.DEACTIVATE -> deactivate()
                else -> logout()
            }
        }
    }

    /**
     * Reads currentActivity rather than the argument, so it detaches whichever activity registered
     * last.
     */
    fun unregisterActivity(activity: BaseActivity) {
        if (currentActivity != null) {
            val rootView = currentActivity?.getRootView()
            rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            isAppActivityInForeground = false
            // A new relay makes currentActivity read null. foregroundActivities() keeps its own
            // relay, so its subscribers still see later activities.
            activityRelay = BehaviorRelay.create()
        }
    }

    private fun logout() {
        logout(false)
    }

    /**
     * The session is invalidated and tasks are cancelled before the landing screen is shown; with
     * the flag true, the stored DEACTIVATE_ON_NEXT_RESUME is reset to false.
     */
    private fun logout(deactivateOnNextResume: Boolean) {
        sessionManager.invalidate()
        foregroundAsyncTasksHolder.clearTasks()
        if (deactivateOnNextResume) {
            storageController.putBoolean(AppPreference.DEACTIVATE_ON_NEXT_RESUME, false)
        }
        sessionManager.showLandingScreen()
    }

    fun deactivate() {
        // The subject id must be read here, before secureStorageManager.clearAll below wipes it;
        // with no current activity the task gets the Context from ServiceLocator.
        secureStorageManager.getSubjectId()?.let { subjectId ->
            DeactivationTask(subjectId, currentActivity ?: ServiceLocator.get(Context::class.java)).execute()
        }

        // analytics
        currentActivity?.let {
            AnalyticsTracker.logEvent(it.getString(R.string.analytics_action_log_out), it)
        }

        // delete storage
        storageController.remove2(AppPreference.USER_NAME)
        storageController.remove2(AppPreference.PHOTO_ID)
        storageController.remove2(AppPreference.TUTORIAL_7_3_0_SHOWN)
        storageController.remove2(AppPreference.DENTAL_PACKAGE_TUTORIAL_SHOWN)
        storageController.putBoolean(AppPreference.HELP_OVERLAY_SHOWN, false)
        storageController.putLong2(AppPreference.LAST_USER_DATA_UPDATE, 0)
        storageController.putLong2(HealthCarePreference.LAST_ITEM_SEEN, 0)
        storageController.remove2(HealthCarePreference.FILTERED_CATEGORIES)
        storageController.putBoolean(AppPreference.ANALYTICS_ENABLED, true)
        insureeManager.clear()
        secureStorageManager.clearAll()

        currentActivity?.let { KeyboardUtils.hideKeyboard(it) }

        // log out
        logout(storageController.getBoolean2(AppPreference.DEACTIVATE_ON_NEXT_RESUME, false))
    }

    fun foregroundActivities(): Observable<BaseActivity> {
        return foregroundRelay.hide()
    }

    fun keyboardStates(): Observable<Boolean> {
        // Layout passes fire often, so repeated equal states are dropped: true, true, false emits
        // only true, false.
        return keyboardStatesRelay.hide().distinctUntilChanged()
    }

    /**
     * Called on each layout pass of the root view registered in registerActivity.
     */
    override fun onGlobalLayout() {
        currentActivity?.let {
            val isKeyboardOpen = it.isKeyboardOpen()
            keyboardStatesRelay.accept(isKeyboardOpen)
        }
    }
}
