/*
 * Plays the landing screen's logo animations as directed by a view model. The view model's
 * streams, bound in bindDisposables, each trigger one routine here: popup, pulse, wrap or unwrap,
 * move to top, and fade. Each routine starts a drawable, view animation or ObjectAnimator and then
 * reports the LogoState it reached through onAnimationFinished, either from an animator end
 * listener or from a timer sized to the animation's duration resource. Those timers are collected
 * in animationTimers and disposed in onDestroy. onResume resets the logo to idle and starts
 * pulsing again unless navigation sits on the login destination.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.system.AnimatorEndListener
import com.selnovo.dovera.mp.core.system.NavigationActivity
import com.selnovo.dovera.mp.design.system.VersionTextView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import app.landing.LandingAnimationViewModel
import app.landing.SortOrder
import app.landing.SortOrder.NORMAL
import app.maintenance.LogoState
import app.maintenance.LogoState.LOGO_IDLE
import app.maintenance.LogoState.LOGO_PULSING
import app.maintenance.LogoState.LOGO_WITH_TEXT_CENTERED_UNWRAPPED
import app.maintenance.LogoState.LOGO_WITH_TEXT_CENTERED_WRAPPED
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import app.remote.BooleanStorageRepository
import app.remote.MaintenanceInfoRepository
import app.storage.AppPreference
import app.ui2.setVisible
import app.util.DisplayUtils

class LandingActivity : NavigationActivity() {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so first access is expected on a single thread,
     * such as the main thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<LandingAnimationViewModel>() }
    override val viewModel get() = viewModelLazy.value

    /**
     * Both scopes use the same id and name, and getOrCreateScope returns the existing scope for an
     * id, so both repositories are resolved from one shared scope.
     */
    private val maintenanceScope = getKoin().getOrCreateScope(getScopeId(), getScopeName())
    private val maintenanceData by lazy(LazyThreadSafetyMode.NONE) { maintenanceScope.get<MaintenanceInfoRepository>() }

    private val updateFlagScope = getKoin().getOrCreateScope(getScopeId(), getScopeName())
    private val updateFlag by lazy(LazyThreadSafetyMode.NONE) { updateFlagScope.get<BooleanStorageRepository>() }

    private val navigationLazy = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Navigation>() }
    private val navigation: Navigation
        get() = navigationLazy.value

    /**
     * Holds the completion timers, so that none of them reports to the view model after onDestroy
     * disposes them.
     */
    private val animationTimers = CompositeDisposable()

    /**
     * Asks the view model to go to the splash screen if needed, then to move the logo into the
     * pulsing state.
     */
    fun startPulse() {
        viewModel.navigateToSplashIfNeeded()
        viewModel.animateTo(LogoState.LOGO_PULSING) //prepare Logo state
    }

    /**
     * The lambda is handed to the view model together with LOGO_WITH_TEXT_TOP. When it runs, it
     * first requests the hidden-top state if animate is set, and only then calls the caller's
     * onAnimationEnd.
     */
    fun moveLogoToTop(animate: Boolean, onAnimationEnd: () -> Unit) {
        viewModel.registerAnimation(LogoState.LOGO_WITH_TEXT_TOP) {
            if (animate) {
                viewModel.animateTo(LogoState.LOGO_WITH_TEXT_TOP_HIDDEN)
            }
            onAnimationEnd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish() only schedules the close, so the rest of onCreate still runs for a duplicate
        // instance.
        if (!isTaskRoot) {
            finish()
        }

        supportActionBar?.hide()

        viewModel.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // Resetting to idle first means every return to the screen starts from a known logo state
        // before pulsing resumes.
        viewModel.forceIdleAnimation()
        if (navigation.currentDestinationId != R.id.loginFragment) {
            startPulse()
        }
    }

    override fun onDestroy() {
        animationTimers.dispose()
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.act_landing

    override fun getNavHostId() = R.id.nav_host_fragment

    /**
     * In every stream below, SortOrder.NORMAL plays the forward step (unwrap, move up, fade out)
     * and any other value plays the reverse. The version label is hidden while the keyboard is
     * visible.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
        viewModel.observePopup()
            .subscribe { showLogoPopup() },
        viewModel.observePulse()
            .subscribe { startLogoPulse() },
        viewModel.observeUnwrap()
            .subscribe { animateLogoState(it) },
        viewModel.observeMoveToTop()
            .subscribe { animateLogoTranslation(it) },
        viewModel.observeTopVisibility()
            .subscribe { animateLogoAlpha(it) },
        keyboardVisible()
            .subscribe { findViewById<VersionTextView>(R.id.version).setVisible(!it) }
    )

    companion object {
        @JvmStatic
        fun relaunch() {
            val context = DoveraApplication.context
            val intent = Intent(DoveraApplication.context, LandingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Shows the popup drawable and reports LOGO_IDLE once the popup duration has passed. The safe
     * cast means that a drawable that is not an AnimatedVectorDrawable plays nothing, yet the
     * timer still reports. Observable.timer emits on RxJava's computation scheduler, so the report
     * runs off the main thread.
     */
    private fun showLogoPopup() {
        findViewById<AppCompatImageView>(R.id.logo).setVisible(true)
        findViewById<AppCompatImageView>(R.id.logo).alpha = 1f
        findViewById<AppCompatImageView>(R.id.logo).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.logo_animation_popup, theme))
        val drawable = (findViewById<AppCompatImageView>(R.id.logo).drawable as? AnimatedVectorDrawable)
        animationTimers.add(Observable.timer(resources.getInteger(R.integer.landing_logo_popup_duration).toLong(), TimeUnit.MILLISECONDS)
            .map { viewModel.onAnimationFinished(LOGO_IDLE) }
            .subscribe())

        drawable?.start()
    }

    /**
     * The pulse is a view scale animation. Its timer reports LOGO_PULSING once the pulse duration
     * resource has elapsed.
     */
    private fun startLogoPulse() {
        findViewById<AppCompatImageView>(R.id.logo).setVisible(true)
        findViewById<AppCompatImageView>(R.id.logo).alpha = 1f
        findViewById<AppCompatImageView>(R.id.logo).startAnimation(AnimationUtils.loadAnimation(this, R.anim.ic_pulse_scale_animation))

        animationTimers.add(Observable.timer(resources.getInteger(R.integer.landing_logo_pulse_duration).toLong(), TimeUnit.MILLISECONDS)
            .map { viewModel.onAnimationFinished(LOGO_PULSING) }
            .subscribe())
    }

    private fun animateLogoTranslation(sortOrder: SortOrder) {
        findViewById<AppCompatImageView>(R.id.logo).setVisible(true)
        findViewById<AppCompatImageView>(R.id.logo).alpha = 1f

        // For example, with a 1600 px layout, 28 dp equal to 84 px at density 3 and a logo top of
        // 300: center is 800, target is 384, and the distance is 416. NORMAL then animates
        // translationY to -416.
        val logoTopDistance = DisplayUtils.dpToPx(28, this) + calculateLogoTop()
        val parentCenter = findViewById<ConstraintLayout>(R.id.landingLayout).height / 2f
        val distance = parentCenter - logoTopDistance
        // translationY is an offset from the laid-out position, so the non-NORMAL target of 0f
        // returns the logo to its centered place.
        val translateAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.logo), "translationY", if (sortOrder == NORMAL) -1 * distance else 0f)
        translateAnimator.duration = resources.getInteger(if (sortOrder == NORMAL) {
            R.integer.landing_logo_unwrap_duration
        } else {
            R.integer.landing_logo_wrap_duration
        }).toLong()


        // The end state is reported only after the animator finishes, either at the top with text
        // or back at the center unwrapped.
        translateAnimator.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                viewModel.onAnimationFinished(if (sortOrder == NORMAL) {
                    LogoState.LOGO_WITH_TEXT_TOP
                } else {
                    LOGO_WITH_TEXT_CENTERED_UNWRAPPED
                })
            }
        })

        translateAnimator.start()
    }

    private fun animateLogoAlpha(sortOrder: SortOrder) {
        findViewById<AppCompatImageView>(R.id.logo).setVisible(true) // make to visible
        // The start alpha is set explicitly, so a fade out always runs from 1 to 0 and a fade in
        // from 0 to 1, over a fixed 250 ms.
        findViewById<AppCompatImageView>(R.id.logo).alpha = if (sortOrder == NORMAL) 1f else 0f
        val alphaAnimator = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.logo), "alpha", if (sortOrder == NORMAL) 0f else 1f)
        alphaAnimator.duration = 250

        alphaAnimator.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                viewModel.onAnimationFinished(if (sortOrder == NORMAL) {
                    LogoState.LOGO_WITH_TEXT_TOP_HIDDEN
                } else {
                    LogoState.LOGO_WITH_TEXT_TOP
                })
            }
        })

        alphaAnimator.start()
    }

    private fun animateLogoState(sortOrder: SortOrder) {
        findViewById<AppCompatImageView>(R.id.logo).setVisible(true) // make to visible
        findViewById<AppCompatImageView>(R.id.logo).alpha = 1f
        // Clearing the view animation stops any running pulse scale before the unwrap drawable
        // plays.
        if (sortOrder == NORMAL) {
            findViewById<AppCompatImageView>(R.id.logo).clearAnimation()
        }
        val resId = if (sortOrder == NORMAL) R.drawable.logo_animation_unwrap else R.drawable.logo_animation_wrap
        val animationDuration = if (sortOrder == NORMAL) R.integer.landing_logo_unwrap_duration else R.integer.landing_logo_wrap_duration
        val endState = if (sortOrder == NORMAL) LOGO_WITH_TEXT_CENTERED_UNWRAPPED else LOGO_WITH_TEXT_CENTERED_WRAPPED
        findViewById<AppCompatImageView>(R.id.logo).setImageDrawable(ResourcesCompat.getDrawable(resources, resId, theme))

        // This is a hard cast, so both wrap drawables must be AnimatedVectorDrawable or this
        // throws ClassCastException.
        val drawable = (findViewById<AppCompatImageView>(R.id.logo).drawable as AnimatedVectorDrawable)

        animationTimers.add(Observable.timer(resources.getInteger(animationDuration).toLong(), TimeUnit.MILLISECONDS)
            .map { viewModel.onAnimationFinished(endState) }
            .subscribe())
        drawable.start()
    }

    /**
     * Picks the y position the logo aligns with. If maintenance data is loaded and online, and
     * there is no update or the update flag is true, it uses the login title when secure records
     * exist, a fixed margin when the tutorial is finished, and otherwise the welcome title. In
     * every other case it uses the default title.
     */
    private fun calculateLogoTop(): Float {
        val maintenanceData = maintenanceData.latestValue()
        val isSecured = secureStorageManager.hasRecords()
        val tutorialFinished = storageController.getBoolean2(AppPreference.SPLASH_TUTORIAL_SHOWN, false)
        @IdRes val targetId: Int

        // updateFlag.latestValue() is compared with true, so a null value counts as false.
        return if (maintenanceData is Loaded && maintenanceData.value.isOnline && (!maintenanceData.value.hasUpdate() || updateFlag.latestValue() == true)) {
            when {
                isSecured -> {
                    targetId = R.id.loginTitle
                }
                tutorialFinished -> {
                    return resources.getDimension(R.dimen.landing_dovera_logo_margin_top_login)
                }
                else -> {
                    targetId = R.id.welcomeTitle
                }
            }
            // View.top is relative to the parent and reads 0 before layout, so the result depends
            // on the layout having been measured.
            return findViewById<View>(targetId).top.toFloat()
        } else {
            targetId = R.id.defaultTitle
            return findViewById<View>(targetId).top.toFloat()
        }
    }
}
