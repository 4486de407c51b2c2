/*
 * Holds a lens-and-frame aid form in six BehaviorRelays. The view pushes edits through the setters
 * and reads them back through the observe methods. A validity flag is derived by combining all six
 * relays. saveAidType copies the relays into the repository's latest application, with lens values
 * and codes only when the lens box is checked and null otherwise, stores it and then navigates to
 * the summary. The repository must already hold an application, because latestValue() is
 * dereferenced with !!.
 */
package jalsavex.ui

import app.base.BaseViewModel
import com.selnovo.dovera.mp.jalsavex.model.LensType
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexAidTypeFragment
import com.jakewharton.rxrelay2.BehaviorRelay
import jalsavex.JalsaVexApplicationRepository
import jalsavex.NavigationController
import io.reactivex.Observable
import io.reactivex.functions.Function6

class AidTypeViewModel(
    private val applicationRepository: JalsaVexApplicationRepository,
    private val navigationController: NavigationController
) : BaseViewModel() {

    private fun invertLensCheck(it: Boolean) = !it
    private fun isRightValueEmpty(it: String) = it.isEmpty()
    private fun isLeftValueEmpty(it: String) = it.isEmpty()

    /**
     * Every relay starts with a default value, so combineLatest in observeFormValidity emits at
     * once instead of waiting for the view to set each field.
     */
    private val lensCheck: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val frameCheck: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val leftLensValue: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    private val rightLensValue: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    /**
     * NOT_SELECTED marks a side with no code chosen, and the validity check rejects it whenever
     * the lens box is checked.
     */
    private val leftLensCode: BehaviorRelay<LensType> = BehaviorRelay.createDefault(LensType.NOT_SELECTED)
    private val rightLensCode: BehaviorRelay<LensType> = BehaviorRelay.createDefault(LensType.NOT_SELECTED)

    /**
     * When the lens box is unchecked, all four lens fields are stored as null, which discards
     * anything typed earlier; for example, lens unchecked and frame checked stores null, null,
     * null, null and hasFrame true. The application is stored before goToSummary is called.
     */
    fun saveAidType() {
        with(applicationRepository) {
            // Throws NullPointerException if the repository holds no application yet.
            val application = latestValue()!!
            application.rightValue = if (lensCheck.value == true) rightLensValue.value else null
            application.rightCode = if (lensCheck.value == true) rightLensCode.value else null
            application.leftValue = if (lensCheck.value == true) leftLensValue.value else null
            application.leftCode = if (lensCheck.value == true) leftLensCode.value else null
            application.hasFrame = frameCheck.value
            store(application)
        }
        navigationController.goToSummary()
    }

    fun navigateBack() = navigationController.goBack()

    fun observeLensCheckState(): Observable<Boolean> = lensCheck.hide()
    fun observeFrameCheck(): Observable<Boolean> = frameCheck.hide()
    fun observeLensCheck(): Observable<Boolean> = lensCheck.hide()
    fun observeLensCheckInverted(): Observable<Boolean> = lensCheck.hide().map { invertLensCheck(it) }
    /**
     * distinctUntilChanged keeps the view from receiving the same text twice in a row when an
     * equal string is accepted again.
     */
    fun observeLeftLensValue(): Observable<String> = leftLensValue.hide().distinctUntilChanged()
    fun observeRightLensValue(): Observable<String> = rightLensValue.hide().distinctUntilChanged()
    fun observeLeftValueEmpty(): Observable<Boolean> = leftLensValue.hide().map { isLeftValueEmpty(it) }
    fun observeRightValueEmpty(): Observable<Boolean> = rightLensValue.hide().map { isRightValueEmpty(it) }

    fun observeFormValidity(): Observable<Boolean> = Observable.combineLatest(
        lensCheck,
        frameCheck,
        leftLensValue,
        rightLensValue,
        leftLensCode,
        rightLensCode,
        AidTypeValidityFunction()
    )

    fun setLensCheck(checked: Boolean) = lensCheck.accept(checked)

    fun setFrameCheck(checked: Boolean) = frameCheck.accept(checked)

    /**
     * The raw id, possibly null, is turned into a LensType by LensType.getType before it reaches
     * the relay.
     */
    fun setLeftLensCode(id: String?) = leftLensCode.accept(LensType.getType(id))

    fun setRightLensCode(id: String?) = rightLensCode.accept(LensType.getType(id))

    /**
     * Any side other than LEFT is written to the right relay.
     */
    fun setLensValue(side: JalsaVexAidTypeFragment.Companion.Side, value: String) {
        if (side == JalsaVexAidTypeFragment.Companion.Side.LEFT) {
            leftLensValue.accept(value)
        } else {
            rightLensValue.accept(value)
        }
    }

    // Valid when both lenses have values and codes, or when only a frame is requested
    private class AidTypeValidityFunction : Function6<Boolean, Boolean, String, String, LensType, LensType, Boolean> {
        override fun apply(
            lensChecked: Boolean,
            frameChecked: Boolean,
            leftValue: String,
            rightValue: String,
            leftCode: LensType,
            rightCode: LensType
        ): Boolean {
            return when {
                // Worked example: the lens is checked, both values are "1.5", the left code is
                // chosen and the right code is NOT_SELECTED, which gives false. If the lens is
                // checked but either value is empty, this branch is skipped, the next one fails on
                // lensChecked, and the result is false even when the frame is also checked.
                lensChecked && leftValue.isNotEmpty() && rightValue.isNotEmpty() -> leftCode != LensType.NOT_SELECTED && rightCode != LensType.NOT_SELECTED
                !lensChecked && frameChecked -> true
                else -> false
            }
        }
    }
}
