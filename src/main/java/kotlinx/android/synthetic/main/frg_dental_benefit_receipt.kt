/*
 * Lookups for a receipt form's views: the amount and date boxes, procedure check boxes, attached
 * files, IBAN choice, legal confirmation and their error texts. Each getter searches the
 * fragment's current view anew, with no caching. It throws IllegalStateException when no view
 * exists, and NullPointerException when the layout lacks the id.
 */
package kotlinx.android.synthetic.main.frg_dental_benefit_receipt

import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.ui.view.EditBox

/**
 * EditBox is the app's own view type, so a plain EditText under this id fails the cast with
 * ClassCastException.
 */
val Fragment.amount: EditBox get() = requireView().findViewById(R.id.amount)!!
val Fragment.amountFormatted: TextView get() = requireView().findViewById(R.id.amountFormatted)!!
val Fragment.frgDentalBenefitReceiptAmountLabel: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptAmountLabel)!!
val Fragment.amountDescriptionText: TextView get() = requireView().findViewById(R.id.amountDescriptionText)!!
val Fragment.frgDentalBenefitReceiptBillDateTitle: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptBillDateTitle)!!
val Fragment.date: EditBox get() = requireView().findViewById(R.id.date)!!
val Fragment.frgDentalBenefitReceiptProcedure: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptProcedure)!!
/**
 * The four procedure check boxes are separate properties. Nothing here groups them, so any rule
 * across them is kept by the caller.
 */
val Fragment.isHealthCare: CheckBox get() = requireView().findViewById(R.id.isHealthCare)!!
val Fragment.isOralHygiene: CheckBox get() = requireView().findViewById(R.id.isOralHygiene)!!
val Fragment.isSealing: CheckBox get() = requireView().findViewById(R.id.isSealing)!!
val Fragment.isCrownBridge: CheckBox get() = requireView().findViewById(R.id.isCrownBridge)!!
val Fragment.frgDentalBenefitReceiptProcedureError: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptProcedureError)!!
val Fragment.fragmentDentalBenefitReceiptAttachedFiles: LinearLayout get() = requireView().findViewById(R.id.fragmentDentalBenefitReceiptAttachedFiles)!!
val Fragment.frgDentalBenefitReceiptFilesError: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptFilesError)!!
val Fragment.fileAddButton: Button get() = requireView().findViewById(R.id.fileAddButton)!!
val Fragment.frgDentalBenefitReceiptNewIbanTitle: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptNewIbanTitle)!!
/**
 * A Spinner, so its choices and selection come from whatever adapter the caller sets on it.
 */
val Fragment.ibanSpinner: Spinner get() = requireView().findViewById(R.id.ibanSpinner)!!
val Fragment.ibanDropDownIcon: ImageView get() = requireView().findViewById(R.id.ibanDropDownIcon)!!
val Fragment.ibanAddButton: Button get() = requireView().findViewById(R.id.ibanAddButton)!!
val Fragment.alternativeIban: EditBox get() = requireView().findViewById(R.id.alternativeIban)!!
val Fragment.frgDentalBenefitReceiptLegalConfirmation: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptLegalConfirmation)!!
val Fragment.legalConfirmationCheckBox: CheckBox get() = requireView().findViewById(R.id.legalConfirmationCheckBox)!!
val Fragment.frgDentalBenefitReceiptLegalConfirmationError: TextView get() = requireView().findViewById(R.id.frgDentalBenefitReceiptLegalConfirmationError)!!
/**
 * The same name and id appear in registration_credentials and registration_questions. Importing
 * two of these packages into one file needs an alias.
 */
val Fragment.submit: Button get() = requireView().findViewById(R.id.submit)!!
val Fragment.loadingPanel: LoadingPanel get() = requireView().findViewById(R.id.loadingPanel)!!
val Fragment.formLayout: LinearLayout get() = requireView().findViewById(R.id.formLayout)!!
