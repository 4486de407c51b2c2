/*
 * Steps the landing logo animation toward a requested LogoState and turns launch intents into
 * stored redirects. While animationState is IDLE, the pending target's single next step, chosen
 * from currentScale, is emitted on one of five relays that the view observes on the main thread.
 * The view reports each reached state to onAnimationFinished, which sets IDLE; the idle
 * subscription from createDisposables then emits the next step until the target is reached and its
 * callback runs.
 */
package app.landing

import android.content.Context
import android.content.Intent
import android.util.Log

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.feature.landing.system.SplashFragment
import com.selnovo.dovera.mp.notifications.NotificationClickedBroadcastReceiver

import app.base.BaseViewModel

import app.maintenance.AnimationState
import app.maintenance.LogoState
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class LandingAnimationViewModel(
    private val navigation: Navigation,
    private val redirectIntentRepository: RedirectIntentRepository,
    private val context: Context
) : BaseViewModel() {

    /**
     * Only IDLE lets a step start; the default IDLE reaches the createDisposables subscription as
     * soon as it subscribes.
     */
    private val animationState = BehaviorRelay.createDefault(AnimationState.ANIMATION_IDLE)
    private val triggerPopup = PublishRelay.create<Unit>()
    private val triggerPulse = PublishRelay.create<Unit>()
    private val triggerUnwrap = PublishRelay.create<SortOrder>()
    private val triggerMoveToTop = PublishRelay.create<SortOrder>()
    private val triggerTopVisibility = PublishRelay.create<SortOrder>()
    /**
     * Last state the view reported; steps are chosen from it and only onAnimationFinished changes
     * it.
     */
    private var currentScale = LogoState.INITIAL_ZERO_SCALE
    /**
     * Holds only the latest requested target and its callback; a null target means nothing is
     * pending. Read and replaced under this view model's lock: the animation timers report on the
     * computation threads, the splash registers from its own thread.
     */
    private var pendingAnimation: Pair<LogoState?, () -> Unit> = Pair(null) {}

    /**
     * SortOrder is NORMAL for forward steps and REVERSED for backward ones.
     */
    fun observeTopVisibility(): Observable<SortOrder> = triggerTopVisibility.hide().observeOn(AndroidSchedulers.mainThread())
    fun observeUnwrap(): Observable<SortOrder> = triggerUnwrap.hide().observeOn(AndroidSchedulers.mainThread())
    fun observeMoveToTop(): Observable<SortOrder> = triggerMoveToTop.hide().observeOn(AndroidSchedulers.mainThread())
    fun observePopup(): Observable<Unit> = triggerPopup.hide().observeOn(AndroidSchedulers.mainThread())
    fun observePulse(): Observable<Unit> = triggerPulse.hide().observeOn(AndroidSchedulers.mainThread())

    /**
     * Every return to IDLE starts the next step of any pending target; with none pending,
     * runPendingAnimation returns at once.
     */
    override fun createDisposables(): CompositeDisposable = CompositeDisposable(animationState.filter {
        it == AnimationState.ANIMATION_IDLE
    }.subscribe {
        runPendingAnimation()
    })

    fun animateTo(state: LogoState) = registerAnimation(state) {}

    /**
     * Only the newest target is kept, and a replaced target's callback is never invoked. During
     * TRANSITIONING the new target waits for the next IDLE.
     */
    @Synchronized
    fun registerAnimation(state: LogoState, onAnimationFinished: () -> Unit) {
        when (currentScale == pendingAnimation.first && pendingAnimation.first != null) {
            true -> Log.d("LANDING", "Animation trigger registered: ${state}, currently ${animationState.value} in $currentScale")
            else -> Log.d("LANDING", "Animation trigger registered: ${state}, currently ${animationState.value} from $currentScale to ${pendingAnimation.first}")
        }
        pendingAnimation = Pair(state, onAnimationFinished)

        if (animationState.value == AnimationState.ANIMATION_IDLE) {
            runPendingAnimation()
        }
    }

    @Synchronized
    private fun runPendingAnimation() {
        // The target is not cleared here, so each later IDLE steps toward it again until it is
        // reached or no step applies.
        val newState = pendingAnimation.first ?: return
        Log.d("LANDING", "Starting animation from ${pendingAnimation.first} to $currentScale, destination is $newState state")
        animationState.accept(AnimationState.ANIMATION_TRANSITIONING)

        applyScaleTransition(newState)
    }

    @Synchronized
    fun onAnimationFinished(state: LogoState) {
        Log.d("LANDING", "Animation to ${pendingAnimation.first} finished, currently in $state state")
        currentScale = state

        // Only reaching the target runs and clears its callback; an intermediate state keeps it
        // pending for the next step.
        val animationFinishedListener: () -> Unit = when (state == pendingAnimation.first) {
            true -> {
                pendingAnimation.second.also {
                    pendingAnimation = Pair(null) {}
                }
            }
            else -> { {} }
        }
        // The listener runs before IDLE: a target it registers is only stored while the state is
        // still TRANSITIONING, then started by the IDLE emission on this thread through the
        // reentrant lock.
        animationFinishedListener.invoke()
        animationState.accept(AnimationState.ANIMATION_IDLE)
    }

    /**
     * Leaves currentScale and the pending target as they are, so stepping resumes from the last
     * reported state.
     */
    fun forceIdleAnimation() {
        Log.d("LANDING", "Forcing animation to IDLE")
        animationState.accept(AnimationState.ANIMATION_IDLE)
    }

    private fun finishWithoutTrigger() {
        // Runs the callback without animating, for a target equal to currentScale or with no step
        // from it; clearing before IDLE stops the idle subscription from looping on the same
        // target.
        val listener = pendingAnimation.second
        pendingAnimation = Pair(null) {}
        listener.invoke()
        animationState.accept(AnimationState.ANIMATION_IDLE)
    }

    private fun applyScaleTransition(newState: LogoState) {
            when (newState) {
                currentScale -> finishWithoutTrigger()
                else -> when (newState.isAfter(currentScale)) {
                    // The step depends only on currentScale: from LOGO_PULSING toward any later
                    // target the unwrap runs first, and later steps follow from the state the view
                    // reports.
                    true -> when (currentScale) {
                        LogoState.INITIAL_ZERO_SCALE -> triggerPopup.accept(Unit)
                        LogoState.LOGO_IDLE -> triggerPulse.accept(Unit)
                        LogoState.LOGO_PULSING -> triggerUnwrap.accept(SortOrder.NORMAL)
                        LogoState.LOGO_WITH_TEXT_CENTERED_WRAPPED -> triggerMoveToTop.accept(SortOrder.NORMAL)
                        LogoState.LOGO_WITH_TEXT_CENTERED_UNWRAPPED -> triggerMoveToTop.accept(SortOrder.NORMAL)
                        LogoState.LOGO_WITH_TEXT_TOP -> triggerTopVisibility.accept(SortOrder.NORMAL)
                        else -> finishWithoutTrigger()
                    }
                    else -> when (currentScale) {
                        // No reverse step leaves INITIAL_ZERO_SCALE, LOGO_IDLE or LOGO_PULSING, so
                        // such targets end in finishWithoutTrigger.
                        LogoState.LOGO_WITH_TEXT_CENTERED_WRAPPED -> triggerPulse.accept(Unit)
                        LogoState.LOGO_WITH_TEXT_CENTERED_UNWRAPPED -> triggerUnwrap.accept(SortOrder.REVERSED)
                        LogoState.LOGO_WITH_TEXT_TOP -> triggerMoveToTop.accept(SortOrder.REVERSED)
                        LogoState.LOGO_WITH_TEXT_TOP_HIDDEN -> triggerTopVisibility.accept(SortOrder.REVERSED)
                        else -> finishWithoutTrigger()
                    }
                }
            }
    }

    fun navigateToSplashIfNeeded() {
        // A repeated call does nothing while the splash is current.
        when (navigation.getCurrentFragment() is SplashFragment) {
            false -> navigation.navigateTo(R.id.splashFragment, navigationOptions = navigation.defaultNavOptions())
            else -> {}
        }
    }

    fun handleIntent(intent: Intent?) {
        // First match wins, notification extras before deep-link data; a null or unmatched intent
        // stores nothing.
        when (intent) {
            null -> {}
            else -> when {
                intent.hasExtra(NotificationClickedBroadcastReceiver.messageIdExtra) ->
                    redirectIntentRepository.store(RedirectIntent.MessageDetailRedirect(intent.getStringExtra(NotificationClickedBroadcastReceiver.messageIdExtra)))
                intent.hasExtra(NotificationClickedBroadcastReceiver.messageExtra) ->
                    redirectIntentRepository.store(RedirectIntent.MessagesRedirect)
                intent.hasExtra(NotificationClickedBroadcastReceiver.showMedicationExtra) ->
                    redirectIntentRepository.store(RedirectIntent.ProvidedPrescriptionsRedirect)
                intent.hasExtra(NotificationClickedBroadcastReceiver.prescriptionExtra) ->
                    redirectIntentRepository.store(RedirectIntent.PrescriptionsRedirect)
                intent.data?.path == context.getString(R.string.deep_link_call_to_dovera_url) -> {
                    redirectIntentRepository.store(RedirectIntent.CallCenterRedirect)
                }
                intent.data?.host == context.getString(R.string.deep_link_annual_settlement_notice_host) -> {
                    redirectIntentRepository.store(RedirectIntent.NormeNiaNoticeSuccess)
                }
                intent.data?.host == context.getString(R.string.deep_link_payment_result_host) -> {
                    // The path may be null if the URI has none.
                    redirectIntentRepository.store(RedirectIntent.PaymentInfoRedirect(intent.data?.path))
                }
            }
        }
    }


}
