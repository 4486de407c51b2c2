/*
 * Validates a four-field child form and starts a verification task when every field passes. Each
 * setter stores raw text in an input relay and resets that field's state to neutral. submit emits
 * a signal that is combined with the latest value of all four inputs, so validation runs only on
 * submit. Errors go to per-field state relays that the screen observes. When the result reaches
 * the repository, a loaded value calls onDestroy and an error calls clearErrors.
 */
package app.bankaccounts

import app.bankaccount.ScreenView
import app.bankaccount.VerifyChildRepository
import app.bankaccount.VerifyChildTask
import android.content.Context
import app.base.BaseViewModel
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.profile.data.VerifyChildRequestDto
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import app.util.isValidBirthNumber
import app.util.matchesIdCard
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.ui2.ThemeStyle
import com.selnovo.dovera.mp.R

class ChildVerifyViewModel(
  private val repository: VerifyChildRepository,
  private val navigationController: ScreenView,
  private val context: Context,
) : BaseViewModel() {

  /**
   * Each state pairs a style with a string resource id. PrimaryStyle with a specific message marks
   * an error, and NoOverlayStyle with empty_message marks none.
   */
  private val firstNameState = BehaviorRelay.createDefault<Pair<ThemeStyle, Int>>(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
  private val lastNameState = BehaviorRelay.createDefault<Pair<ThemeStyle, Int>>(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
  private val birthNumberState = BehaviorRelay.createDefault<Pair<ThemeStyle, Int>>(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
  private val icpState = BehaviorRelay.createDefault<Pair<ThemeStyle, Int>>(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))

  /**
   * Inputs start as empty strings, so submitting an untouched form fails every check.
   */
  private val firstNameInput = BehaviorRelay.createDefault("")
  private val lastNameInput = BehaviorRelay.createDefault("")
  private val birthNumberInput = BehaviorRelay.createDefault("")
  private val icpInput = BehaviorRelay.createDefault("")

  /**
   * This relay holds no value, so a later subscription does not re-run a past submit.
   */
  private val submitRelay = PublishRelay.create<Unit>()

  override fun createDisposables(): CompositeDisposable {
    return CompositeDisposable(
      // skip(1): the result of an earlier verify, replayed, does not navigate again.
      repository.observe().skip(1).subscribe { onVerifyResult(it) },
      submitRelay.withLatestFrom(
        firstNameInput,
        lastNameInput,
        birthNumberInput,
        icpInput
      ) { _: Unit, fn: String?, ln: String?, bn: String?, ic: String? ->
        submitIfValid(fn, ln, bn, ic)
      }.subscribe(),
    )
  }

  fun submit() {
    submitRelay.accept(Unit)
  }

  fun setFirstName(firstName: String) {
    // Typing in a field clears that field's error straight away, before the next submit.
    firstNameState.accept(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
    firstNameInput.accept(firstName)
  }

  fun observeFirstName(): Observable<Pair<ThemeStyle, Int>> {
    return firstNameState.hide()
  }

  fun setLastName(lastName: String) {
    lastNameState.accept(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
    lastNameInput.accept(lastName)
  }

  fun observeLastName(): Observable<Pair<ThemeStyle, Int>> {
    return lastNameState.hide()
  }

  fun setBirthNumber(birthNumber: String) {
    birthNumberState.accept(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
    birthNumberInput.accept(birthNumber)
  }

  fun observeBirthNumber(): Observable<Pair<ThemeStyle, Int>> {
    return birthNumberState.hide()
  }

  fun setIcp(icpNumber: String) {
    icpState.accept(Pair(ThemeStyle.NoOverlayStyle, R.string.empty_message))
    icpInput.accept(icpNumber)
  }

  fun observeIcp(): Observable<Pair<ThemeStyle, Int>> {
    return icpState.hide()
  }

  /**
   * Any other state, such as loading, leaves the screen unchanged.
   */
  private fun onVerifyResult(data: Data<*>) = when (data) {
    is Loaded<*> -> navigationController.onDestroy()
    is DataError -> navigationController.clearErrors()
    else -> Unit
  }

  private fun submitIfValid(
    firstName: String?,
    lastName: String?,
    birthNumber: String?,
    icpNumber: String?,
  ) {
    // Every field is checked, so all invalid fields show their errors at once rather than stopping
    // at the first.
    val allValid = validateFields(
      firstName,
      lastName,
      birthNumber,
      icpNumber,
    )

    if (allValid) {
      VerifyChildTask(
        context = context,
        request = VerifyChildRequestDto(firstName!!, lastName!!, birthNumber!!, icpNumber!!),
      ).execute()
    }
  }

  // Publishes an error state for every invalid field and reports whether all fields are valid.
  private fun validateFields(
    firstName: String?,
    lastName: String?,
    birthNumber: String?,
    icpNumber: String?,
  ): Boolean {
    if (firstName.isNullOrEmpty()) {
      firstNameState.accept(Pair(ThemeStyle.PrimaryStyle, R.string.first_name_required))
    }

    if (lastName.isNullOrEmpty()) {
      lastNameState.accept(Pair(ThemeStyle.PrimaryStyle, R.string.last_name_required))
    }

    // An empty value shows birth_number_required. A non-empty value that fails isValidBirthNumber
    // shows birth_number_invalid.
    if (birthNumber.isNullOrEmpty()) {
      birthNumberState.accept(Pair(ThemeStyle.PrimaryStyle, R.string.birth_number_required))
    } else if (!birthNumber.isValidBirthNumber()) {
      birthNumberState.accept(Pair(ThemeStyle.PrimaryStyle, R.string.birth_number_invalid))
    }
    // The return decides the birth number's validity from this check alone, not from the emptiness
    // test above.
    val validBN = birthNumber.isValidBirthNumber()

    if (icpNumber.isNullOrEmpty()) {
      icpState.accept(Pair(ThemeStyle.PrimaryStyle, R.string.icp_required))
    } else if (!icpNumber.matchesIdCard()) {
      icpState.accept(Pair(ThemeStyle.PrimaryStyle, R.string.icp_invalid))
    }
    val validID = icpNumber.matchesIdCard()

    // Valid fields publish nothing here. Their neutral state comes from the reset in the setters.
    return !firstName.isNullOrEmpty() &&
      !lastName.isNullOrEmpty() &&
      validBN &&
      validID
  }
}
