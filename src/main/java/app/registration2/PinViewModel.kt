/*
 * Runs a two-entry PIN setup. Typed digits build pin, and the view passes finished entries to
 * updatePin, which routes them to firstPin or secondPin according to pinStep. combineLatest of the
 * two entries checks them. Equal valid entries are stored and the login task runs. A mismatch
 * moves to FIRST_AGAIN, which clears both entries. The task's Loaded or DataError outcome clears
 * both repositories and either emits a proceed event or hands the error to the subclass's
 * showError.
 */
package app.registration2

import android.content.Intent
import app.base.BaseViewModel
import app.login.PinRepository
import app.login.SafeStorageLoginTask
import app.login.UnitRepository
import app.registration.VerificationStep
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.model.Pin
import com.selnovo.dovera.mp.model.isValid
import io.reactivex.rxkotlin.Observables
import io.reactivex.disposables.CompositeDisposable

abstract class PinViewModel(
    protected val pinRepository: PinRepository,
    private val firstLoginTask: SafeStorageLoginTask,
    protected val responseRepository: UnitRepository
) : BaseViewModel() {

    val titleRes = BehaviorRelay.create<Int>()
    val descriptionRes = BehaviorRelay.create<Int>()
    private val proceedEvents = PublishRelay.create<Unit>()
    private val pin = BehaviorRelay.createDefault<Pin>(Pin(""))
    private val firstPin = BehaviorRelay.createDefault(Pin(""))
    private val secondPin = BehaviorRelay.createDefault(Pin(""))
    /**
     * Starts at FIRST, so onStepChanged runs once as soon as createDisposables subscribes.
     */
    private val pinStep = BehaviorRelay.createDefault(VerificationStep.FIRST)
    private val keyboardVisibility = BehaviorRelay.createDefault<Boolean>(true)

    abstract fun openMainScreen(intent: Intent)

    abstract fun showError(errorCode: ErrorCode)

    /**
     * Loading and other intermediate states are filtered out so the repositories are cleared only
     * once a final outcome arrives.
     */
    private fun isResultReady(data: Data<*>) = data is Loaded || data is DataError

    private fun onResult(data: Data<*>) {
        // The stored PIN is removed after both success and failure.
        responseRepository.clear()
        pinRepository.clear()

        when (data) {
            is Loaded<*> -> proceedEvents.accept(Unit)
            is DataError -> {
                // Shown again so the user can retry, since a matching pair hid it before the task
                // ran.
                keyboardVisibility.accept(true)
                showError(data.error)
            }
            else -> {
            }
        }
    }

    private fun onStepChanged(step: VerificationStep) {
        when (step) {
            VerificationStep.FIRST -> {
                titleRes.accept(R.string.registration_pin_title)
                descriptionRes.accept(R.string.registration_pin_description)
                firstPin.accept(Pin(""))
                secondPin.accept(Pin(""))
            }
            VerificationStep.SECOND -> {
                titleRes.accept(R.string.registration_pin_repeat)
                descriptionRes.accept(R.string.glb_empty)
            }
            VerificationStep.FIRST_AGAIN -> {
                titleRes.accept(R.string.registration_pin_no_match)
                descriptionRes.accept(R.string.registration_pin_no_match_description)
                firstPin.accept(Pin(""))
                secondPin.accept(Pin(""))
            }
        }

        // Every step change also empties the digits being typed.
        pin.accept(Pin(""))
    }

    // Stores the PIN and logs in once both entries are valid and equal
    private fun onPinsSubmitted(input: Pair<Pin, Pin>) {
        val (first, second) = input

        // An invalid first entry does nothing. A valid first entry with an invalid second moves to
        // SECOND. After FIRST_AGAIN clears both entries, this runs again with empty PINs and stops
        // here.
        if (first.isValid()) {
            if (second.isValid()) {
                if (second == first) {
                    pinRepository.store(first)
                    keyboardVisibility.accept(false)
                    firstLoginTask.execute()
                } else {
                    pinStep.accept(VerificationStep.FIRST_AGAIN)
                }
            } else {
                // BehaviorRelay re-emits equal values, so accepting SECOND again would re-run
                // onStepChanged and clear the digits being typed.
                if (pinStep.value != VerificationStep.SECOND) {
                    pinStep.accept(VerificationStep.SECOND)
                }
            }
        }
    }

    fun appendDigit(pin: String) {
        // The relay is created with a default and only ever accepts new Pin values, so value is
        // set here.
        this.pin.accept(Pin(this.pin.value!!.value.plus(pin)))
    }

    /**
     * Does nothing when no digit has been entered.
     */
    fun deleteDigit() {
        val value = pin.value!!.value
        if (value.isNotEmpty()) {
            pin.accept(Pin(value.substring(0, value.length - 1)))
        }
    }

    /**
     * Equal entries are skipped so combineLatest does not re-run onPinsSubmitted for the same PIN.
     */
    fun updatePin(pin: Pin) {
        if (pinStep.value == VerificationStep.SECOND) {
            if (secondPin.value != pin) {
                secondPin.accept(pin)
            }
        } else {
            if (firstPin.value != pin) {
                firstPin.accept(pin)
            }
        }
    }

    fun observeProceed() = proceedEvents

    fun observeKeyboardVisibility() = keyboardVisibility.hide()

    fun observePin() = pin.hide()

    override fun createDisposables(): CompositeDisposable {
        return CompositeDisposable(
            responseRepository.observe().filter { isResultReady(it) }.subscribe { onResult(it) },
            pinStep.subscribe { onStepChanged(it) },
            Observables.combineLatest(firstPin, secondPin).subscribe { onPinsSubmitted(it) }

        )
    }
}
