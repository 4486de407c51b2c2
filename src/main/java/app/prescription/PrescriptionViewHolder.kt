/*
 * Binds one prescription record into a RecyclerView card whose content depends on the holder's
 * fixed PrescriptionStatus. bind fills the collapsed header: icon, title, validity line and the
 * paper notice. It also installs a card click that toggles the detail section, and bindExtended
 * fills that section only while it is visible. Code, title and supplement come from productCode
 * and productName for PROVIDED items and from prescribedDrug otherwise. The code's first letter
 * gives a ProductKind that drives wording and quantity units, and link taps are handed to the
 * OnSubjectChangedListener rather than opened here.
 */
package app.prescription

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import normenia.toSpanned
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import com.selnovo.dovera.mp.core.data.HealthCareItem
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import util.AmountFormatter
import org.joda.time.Days
import org.joda.time.LocalDate
import app.ui2.ImageDialogFragment
import app.ui2.isVisible
import app.ui2.setVisible
import app.util.AnalyticsTracker
import app.util.isNotNull

/**
 * The status is fixed per holder, so every branch on type below stays the same across rebinds;
 * dosageMap translates raw dosage values into display text.
 */
class PrescriptionViewHolder(
        val containerView: View,
        private val type: PrescriptionStatus,
        private val dosageMap: Map<String, String?>,
        private val prescriptionAdapterDispatcher: OnSubjectChangedListener
) : RecyclerView.ViewHolder(containerView) {

    // Shown only for waiting prescriptions that are not electronically signed.
    private val unsignedViews: List<View> = listOf(containerView.findViewById(R.id.installments_paper_requirement_notice_icon), containerView.findViewById(R.id.installments_paper_requirement_warning))

    /**
     * The context argument is used only for the analytics event.
     */
    fun bind(item: HealthCareContainerItem, context: Context) {
        val baseItem = item.baseItem
        containerView.findViewById<ImageView>(R.id.currency_type_icon).setImageResource(MedicineForm.Lookup.iconFor(resolveSupplement(baseItem), resolveCode(baseItem)))
        containerView.findViewById<TextView>(R.id.relative_name).text = resolveTitle(baseItem)

        val resources = containerView.resources
        // The label is "Recept" for DRUG and FOOD and "Poukaz" for AID; for example, a code
        // starting with 'S' resolves to FOOD and gets "Recept".
        containerView.findViewById<TextView>(R.id.relative_specialty).text = formatValidity(resources, baseItem.prescribingRecordValidity, if (arrayOf(ProductKind.DRUG, ProductKind.FOOD).contains(getIplType(baseItem))) "Recept" else "Poukaz")

        // Both notice views switch together, and they show only for WAITING items whose status
        // string equals "NieJePodpisany" exactly.
        unsignedViews.forEach { it.setVisible(type == PrescriptionStatus.WAITING && baseItem.signatureValidationStatus == "NieJePodpisany") }
        containerView.findViewById<TextView>(R.id.installments_paper_requirement_warning).text = getPaperWarning(baseItem)

        // Recycled holders keep the detail section's visibility from their previous item, so an
        // already expanded card is refilled here with the new item's data.
        if (containerView.findViewById<View>(R.id.extendDetail).isVisible) {
            bindExtended(baseItem)
        }

        // The listener is replaced on every bind so that it captures the current baseItem.
        containerView.findViewById<CardView>(R.id.card).setOnClickListener {
            val detail = containerView.findViewById<View>(R.id.extendDetail)
            detail.setVisible(!detail.isVisible)
            val expandIcon = containerView.findViewById<ImageView>(R.id.expand_arrow)
            // Rotation accumulates by 180 on each tap and is never reset in bind, so the arrow
            // alternates orientation with each toggle.
            expandIcon.rotation = expandIcon.rotation + 180

            // Analytics fires and details are filled only when expanding, not when collapsing.
            if (containerView.findViewById<View>(R.id.extendDetail).isVisible) {
                AnalyticsTracker.logEventRes(R.string.analytics_actions_prescriptions_info_tapped, context)
                bindExtended(baseItem)
            }
        }
    }

    private fun bindExtended(item: HealthCareItem) {
        containerView.findViewById<TextView>(R.id.prescription_info).also {
            val resources = containerView.resources
            // The atb text is chosen only when procedureDate2 falls exactly 3 days before
            // prescribingRecordValidity; for example, 1 March against 4 March gives 3. A null
            // procedureDate2 falls back to the plain text.
            it.text = resources.getText(
                    if (item.procedureDate2?.let { d -> Days.daysBetween(LocalDate.fromDateFields(d), item.prescribingRecordValidity).days == 3 } == true)
                        R.string.prescription_drug_info_atb else R.string.prescription_drug_info
            )

            it.setOnClickListener {
                // With a product code, the address gets the code with every 'C' removed, for
                // example "C12345" becomes "12345"; without one, a fixed base address is sent.
                prescriptionAdapterDispatcher.onSubjectChanged(if (isNotNull(item.productCode)) {
                    "https://www.sukl.sk/buxus/generate_page.php?page_id=386&lie_id=" +
                                item.productCode.filter { c -> c != 'C' }
                } else {
                    "https://www.sukl.sk"
                })
            }
        }

        containerView.findViewById<TextView>(R.id.item_name).text = resolveTitle(item)

        containerView.findViewById<TextView>(R.id.recommendations).also {
            // Dosage values missing from the map fall back to the raw value, and the field is
            // hidden for EXPIRED items.
            it.text = dosageMap[item.drugDosage] ?: item.drugDosage
            it.setVisible(!it.text.isNullOrBlank() && type != PrescriptionStatus.EXPIRED)
        }

        // The doctor name is preferred and the provider name is used only when the doctor name is
        // null.
        val hasDoctor = !item.dispatchingDoctorName.isNullOrBlank() || !item.dispatchingProviderName.isNullOrBlank()
        containerView.findViewById<TextView>(R.id.doctor).also {
            it.text = item.dispatchingDoctorName ?: item.dispatchingProviderName
            it.setVisible(hasDoctor)
        }
        containerView.findViewById<View>(R.id.dispatching).setVisible(hasDoctor)

        containerView.findViewById<TextView>(R.id.department).also {
            it.text = item.dispatchingDepartmentName
            it.setVisible(!item.dispatchingDepartmentName.isNullOrBlank())
        }

        containerView.findViewById<TextView>(R.id.diagnosis).also {
            it.text = item.diagnosisName
            it.setVisible(!item.diagnosisName.isNullOrBlank())
        }

        containerView.findViewById<View>(R.id.diagnosisLabel).setVisible(!item.diagnosisName.isNullOrBlank())

        // For PROVIDED items, resolveSupplement returns "" rather than null when the name has no
        // '|', so the code fallback is skipped and the field is hidden.
        val supplement = resolveSupplement(item) ?: resolveCode(item)
        containerView.findViewById<TextView>(R.id.item_supplement).also {
            it.text = supplement
            it.setVisible(!supplement.isNullOrBlank())
        }

        containerView.findViewById<TextView>(R.id.atc_name).also {
            it.text = item.prescribedDrug?.atcName
            // The ATC name is shown only if productName is also non-blank.
            it.setVisible(!item.productName.isNullOrBlank() && !item.prescribedDrug?.atcName.isNullOrBlank())
        }

        containerView.findViewById<TextView>(R.id.atc_supplement).also {
            it.text = item.prescribedDrug?.atcSupplement
            it.setVisible(!item.prescribedDrug?.atcSupplement.isNullOrBlank())
        }

        val resources = containerView.resources
        containerView.findViewById<TextView>(R.id.amount).also {
            // AID items take their unit from prescribedDrug.form (pair, set, box, or piece
            // otherwise), while DRUG and FOOD always count boxes. The quantity is truncated by
            // toInt both to pick the plural form and as the shown number, so 2.7 displays as 2.
            it.text = resources.getQuantityString(
                    if (getIplType(item).let { kind -> kind != ProductKind.DRUG && kind != ProductKind.FOOD }) item.prescribedDrug?.form.let {
                        when (it) {
                            "pár" -> R.plurals.prescription_par_quantity
                            "set" -> R.plurals.prescription_set_quantity
                            "bal" -> R.plurals.prescription_box_quantity
                            else -> R.plurals.prescription_ks_quantity
                        }
                    } else R.plurals.prescription_box_quantity,
                    item.quantity.toInt(),
                    item.quantity.toInt()
            )
        }

        containerView.findViewById<TextView>(R.id.instruction).also {
            it.text = item.drugDosage
            it.setVisible(!item.drugDosage.isNullOrBlank())
        }

        // The provider appears only for PROVIDED items.
        val hasProvider = (!item.providerShortName.isNullOrBlank() || !item.providerName.isNullOrBlank()) && type == PrescriptionStatus.PROVIDED
        containerView.findViewById<TextView>(R.id.provider_name).also {
            it.text = item.providerShortName ?: item.providerName
            it.setVisible(hasProvider)
        }
        containerView.findViewById<View>(R.id.provider).setVisible(hasProvider)


        containerView.findViewById<TextView>(R.id.compensation).also {
            it.text = itemView.context.getString(R.string.prescription_insurance_amount, AmountFormatter.format(item.amount))
            // The text is formatted from amount, but it is shown only when amountNullable is
            // non-null.
            it.setVisible(item.amountNullable != null && type == PrescriptionStatus.PROVIDED)
        }

        containerView.findViewById<TextView>(R.id.total_paid_amount).also {
            it.text = itemView.context.getString(R.string.prescription_surcharge, item.totalPaidByInsuree)
            // The surcharge is shown only when it is positive.
            it.setVisible(item.totalPaidByInsuree > 0.0 && type == PrescriptionStatus.PROVIDED)
        }

        // Only WAITING prescriptions show a barcode.
        if (type == PrescriptionStatus.WAITING) {
            try {
                // Any throwable from encoding or from the view calls below is caught and hides
                // both barcode views, so a bad barcode value does not abort binding.
                val bitmap = BarcodeEncoder().encodeBitmap(item.prescribingRecordBarCode, BarcodeFormat.CODE_128, containerView.resources.getDimensionPixelSize(R.dimen.barcode_card_width), containerView.resources.getDimensionPixelSize(R.dimen.barcode_card_height))

                containerView.findViewById<ImageView>(R.id.barcode_image).setImageBitmap(bitmap)
                containerView.findViewById<TextView>(R.id.barcode_text).text = item.prescribingRecordBarCode
                containerView.findViewById<View>(R.id.barcodeContainer).setVisible(true)

                containerView.findViewById<FrameLayout>(R.id.barcodeContainer).setOnClickListener {
                    // The view's context must be an AppCompatActivity for this cast to work, and
                    // the dialog shows the same bitmap enlarged and rotated.
                    ImageDialogFragment(bitmap, rotated = true).show((it.context as AppCompatActivity).supportFragmentManager, "")
                }

                containerView.findViewById<View>(R.id.barcode_enlarge_text).setVisible(true)
            } catch (e: Throwable) {
                containerView.findViewById<View>(R.id.barcodeContainer).setVisible(false)
                containerView.findViewById<View>(R.id.barcode_enlarge_text).setVisible(false)
            }
        } else {
            containerView.findViewById<View>(R.id.barcodeContainer).setVisible(false)
            containerView.findViewById<View>(R.id.barcode_enlarge_text).setVisible(false)
        }
    }

    /**
     * PROVIDED items use the dispensed productCode, while other statuses use the prescribed drug's
     * code.
     */
    private fun resolveCode(it: HealthCareItem) = when (type) {
        PrescriptionStatus.PROVIDED -> it.productCode
        else -> it.prescribedDrug?.code
    }

    /**
     * An empty or null code maps to DRUG, like 'M' and 'C'; any other first letter maps to AID.
     */
    private fun getIplType(it: HealthCareItem) = when (resolveCode(it)?.firstOrNull()) {
        'S' -> ProductKind.FOOD
        'M', 'C', null -> ProductKind.DRUG
        else -> ProductKind.AID
    }

    // Provided product names hold the title and the supplement separated by '|'.
    private fun resolveTitle(it: HealthCareItem) = when (type) {
        // The text before the first '|' is used, or the whole name if there is none. A null falls
        // back to atcName and then to a placeholder string.
        PrescriptionStatus.PROVIDED -> it.productName?.substringBefore('|')
        else -> it.prescribedDrug?.name
    } ?: it.prescribedDrug?.atcName ?: itemView.context.getString(R.string.prescription_no_name)

    private fun resolveSupplement(it: HealthCareItem) = when (type) {
        // The text after the first '|' is used; for example, "Name|10 mg" gives "10 mg", and a
        // name without '|' gives "".
        PrescriptionStatus.PROVIDED -> it.productName?.substringAfter('|', "")
        else -> it.prescribedDrug?.supplement
    }

    private fun formatValidity(resources: Resources, validity: LocalDate, receiptType: String?) = when (type) {
        // Expired and provided cards show a fixed phrase with the label and no dates.
        PrescriptionStatus.EXPIRED -> resources.getString(R.string.prescription_expired_validity, receiptType)
        PrescriptionStatus.PROVIDED -> resources.getString(R.string.prescription_provided_validity, receiptType)
        // Days are counted from today to validity: 0 uses the spanned "today" string, and any
        // other count, including a negative one, goes to the plural string, for example 3 days
        // ahead formats with 3.
        PrescriptionStatus.WAITING -> Days.daysBetween(LocalDate.now(), validity).days.let { days ->
            if (days == 0) {
                resources.getString(R.string.prescription_validity_today, receiptType).toSpanned()
            } else {
                resources.getQuantityString(R.plurals.prescription_validity, days, receiptType, days)
            }
        }
    }

    /**
     * DRUG items take their warning from resources, while FOOD and AID items use fixed texts.
     */
    private fun getPaperWarning(item: HealthCareItem): String = when (getIplType(item)) {
        ProductKind.DRUG -> containerView.context.getString(R.string.prescription_paper_warning)
        ProductKind.FOOD -> "Pre túto dietetickú potravinu si zoberte do lekárne aj papierový recept"
        else -> "Pre túto zdravotnícku pomôcku si zoberte do lekárne aj papierový poukaz"
    }
}
