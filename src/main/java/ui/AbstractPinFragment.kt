/*
 * Drives a four-digit PIN entry screen from a PinViewModel. Subclasses supply the dot views, the
 * keyboard and the text setters, and bindDisposables connects them to the model. Keypad events go
 * into the model as digits or deletions. The model's PIN stream redraws the dots and is also fed
 * back through updatePin on an io thread. A proceed event logs analytics and opens the main
 * screen. All subscriptions are collected in one CompositeDisposable that is returned to the base
 * class.
 */
package ui

import android.view.View
import android.widget.TextView
import com.selnovo.dovera.mp.design.system.KeyboardView
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import app.registration2.PinViewModel
import threading.runDelayed
import app.util.AnalyticsTracker
import kotlin.reflect.KClass

abstract class AbstractPinFragment<VM : PinViewModel>(
    clazz: KClass<VM>
) : ViewModelFragment<VM>(clazz) {

    abstract fun setActionEnabled(enabled: Boolean)

    abstract fun setTitleRes(titleRes: Int)

    abstract fun setErrorMessage(messageRes: Int)

    abstract val keyboardGroup: KeyboardView?

    abstract val dot1View: TextView

    abstract val dot2View: TextView

    abstract val dot3View: TextView

    abstract val dot4View: TextView

    /**
     * keyboardGroup is read only once, here. If it is null at this moment, no keypad events are
     * ever bound, even if a keyboard appears later.
     */
    override fun bindDisposables() = CompositeDisposable(
        viewModel.observeProceed().subscribe {
            context?.let { AnalyticsTracker.logEventWithScreen("SuccessPINCreationEvent", analyticsScreenName, it) }
            // Hands the activity's own intent on. requireActivity() throws if the fragment is
            // detached when proceed fires.
            viewModel.openMainScreen(requireActivity().intent)
        },
        viewModel.titleRes
            .observeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setErrorMessage(it)
            },
        viewModel.descriptionRes
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setTitleRes(it)
                setActionEnabled(getString(it).isNotBlank())
            },
        viewModel.observePin()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A dot fills once the PIN length reaches its index. For the value "12", dots 1
                // and 2 show a bullet and dots 3 and 4 are empty.
                with(it.value) {
                    dot1View.text = if (length >= 1) "•" else ""
                    dot2View.text = if (length >= 2) "•" else ""
                    dot3View.text = if (length >= 3) "•" else ""
                    dot4View.text = if (length == 4) "•" else ""
                }
            },
        viewModel.observePin()
            .observeOn(Schedulers.io())
            .subscribe {
                // short pause once the PIN is complete before passing it on
                if (it.value.length == 4) Thread.sleep(300)
                // This subscription runs on the io scheduler, so the pause for a full PIN does not
                // hold up the main thread that redraws the dots.
                viewModel.updatePin(it)
            },
        keyboardGroup?.getEvents()?.subscribe {
            // Any other event type matches neither branch and is ignored. With no keyboard, an
            // empty disposable keeps the composite's argument list non-null.
            when (it) {
                is KeyboardView.DigitPressed -> viewModel.appendDigit(it.value)
                is KeyboardView.BackspacePressed -> viewModel.deleteDigit()
            }
        } ?: Disposables.empty(),
        viewModel.observeKeyboardVisibility()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { show ->
                if (show) showGroup()
                else runDelayed(150L) { hideGroup() }
            }
    )

    private fun showGroup() {
        keyboardGroup?.visibility = View.VISIBLE
    }

    /**
     * Runs 150 ms after a hide request, while showing happens at once. INVISIBLE keeps the
     * keyboard's layout space.
     */
    private fun hideGroup() {
        keyboardGroup?.visibility = View.INVISIBLE
    }
}
