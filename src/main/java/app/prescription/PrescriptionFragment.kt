/*
 * Shows the selected insuree's waiting prescriptions: a header with avatar, name, birth number and
 * a CODE_128 barcode, then a prescription list with dosages and a loading/error panel.
 * bindDisposables wires three streams. A change of selected subject rebinds the header views. A
 * combined stream of the provider's prescriptions, the subject id, dosages, task state and the
 * reload relay renders the list on the main thread. Photo changes redraw the avatar of the current
 * subject. selectedInsuree is written by the first stream and read by showPrescriptions to recount
 * the header, and the reload button puts the screen back into its loading look before asking the
 * provider for products again.
 */
package app.prescription

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui2.setVisible
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.system.PhotoDialogFragment
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import com.selnovo.dovera.mp.ui.prescription.PrescriptionCardInsuranceActivity
import kotlinx.android.synthetic.main.frg_prescription.*
import org.koin.android.ext.android.inject
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.rxkotlin.Observables
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PrescriptionFragment : LayoutFragment() {

    companion object {
        private const val TAG = "PrescriptionFragment"
    }

    override fun layoutResId(): Int = R.layout.frg_prescription

    private val dataProvider: PrescriptionDataProvider by inject()

    private val insureeManager: InsureeManager by inject()
    private val photoStorage: PhotoStorage by inject()

    /**
     * Starts with a value because combineLatest emits nothing until every source has emitted once.
     */
    private var reloadTrigger = BehaviorRelay.createDefault(Unit)
    /**
     * Null until the subject stream first finds a selected insuree; while null, showPrescriptions
     * skips the header recount.
     */
    private var selectedInsuree: Insuree? = null

    override fun onResume() {
        super.onResume()
        setScreenTitle(R.string.prescription_title)
    }

    /**
     * The three subscriptions are bundled into one Disposable, so disposing it ends all of them
     * together.
     */
    override fun bindDisposables(): Disposable {
        return CompositeDisposable(
                insureeManager.selectedSubjectIds().subscribe(
                    { subjectId ->
                        selectedInsuree = insureeManager.selectedInsuree?.also {
                            // The block runs only when a selected insuree exists; otherwise the
                            // field is reset to null and the views keep their previous data.
                            bindBasicData(it)
                            updateHeader(it)
                        }
                    }
                ),

                Observables.combineLatest(
                        dataProvider.waitingPrescriptions,
                        insureeManager.selectedSubjectIds(),
                        dataProvider.dosages,
                        dataProvider.nondispensedProductsTaskState,
                        reloadTrigger) {
                        // The prescriptions map is keyed by subject id, so a subject without an
                        // entry yields null, which showPrescriptions treats as nothing to list.
                        prescriptions, subjectId, dosages, taskState, _ ->
                        Triple(
                                prescriptions[subjectId],
                                dosages,
                                taskState
                        )
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { (prescriptions, dosages, taskState) ->
                        showPrescriptions(prescriptions, dosages, taskState)
                    }
                ),

                photoStorage.photoChanges().withLatestFrom(
                        insureeManager.selectedSubjectIds(),
                        { _, subjectId -> subjectId }

                    ).subscribe(
                        { subjectId ->
                            loadAvatar(subjectId)
                        }
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivAvatar.setOnClickListener(this::onSelectInsureeClick)

        val insuranceCardTextView = tvViewInsuranceCard
        // OR-ing keeps the existing paint flags and adds only the underline.
        insuranceCardTextView.setPaintFlags(tvViewInsuranceCard.getPaintFlags() or (Paint.UNDERLINE_TEXT_FLAG))
        tvViewInsuranceCard.setOnClickListener(this::onInsuranceCardClick)

        prescriptions.run {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            isFocusable = false
            layoutManager = LinearLayoutManager(activity)
        }
        healthCareRecipes.setOnClickListener(this::onDispensedClick)
        loadingPanel.getReloadButton().setOnClickListener(this::onReloadClick)
    }

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_prescriptions_valid)

    private fun bindBasicData(insuree: Insuree) {
        Log.d(TAG, "setupBasicData")

        // Falls back to an empty id because loadAvatar takes a non-null String.
        loadAvatar(insuree.subjectId ?: "")
        tvFullName.text = insuree.getFullName()
        // The birth number is split into six-character chunks joined by a slash, e.g. "9001011234"
        // becomes "900101/1234".
        tvSocialNumber.text = insuree.birthNumber?.chunked(6)?.joinToString("/")
        // On any failure while building the barcode, ivBarcode is cleared.
        try {
            val barcodeEncoder = BarcodeEncoder()
            // encodeBitmap already returns a Bitmap, sized from the barcode dimension resources.
            val bitMatrix = barcodeEncoder.encodeBitmap(insuree.birthNumber, BarcodeFormat.CODE_128, resources.getDimensionPixelSize(R.dimen.barcode_width), resources.getDimensionPixelSize(R.dimen.barcode_height))
            ivBarcode.setImageBitmap(bitMatrix)
        } catch (exception: Throwable) {
            ivBarcode.setImageDrawable(null)
        }
    }

    /**
     * By default the count comes from the insuree record (0 when absent); showPrescriptions passes
     * the size of the loaded list instead.
     */
    private fun updateHeader(insuree: Insuree, recipesCount: Int = insuree.numberOfValidPrescribingRecords ?: 0) {
        val insureeName = insuree.firstName?.capitalizeWords()
        tvHeader.text = when {
            // Children get third-person wording, everyone else second-person wording.
            insureeManager.isChild(insuree.subjectId) -> {
                formatChildHeader(recipesCount, insureeName, R.string.prescription_child_header_empty)
            }

            else -> formatParentHeader(recipesCount, insureeName, R.string.prescription_header_empty)
        }
    }

    private fun loadAvatar(subjectId: String) {
        ivAvatar.setImageDrawable(photoStorage.getAvatarPhoto(subjectId))
    }

    private fun showPrescriptions(
            items: List<HealthCareContainerItem>?,
            dosages: Map<String, String?>,
            taskState: TaskState
    ) {

        // The list is shown only on SUCCESS.
        prescriptions.setVisible(taskState == TaskState.SUCCESS)

        // Every state except ERROR, SUCCESS included, sets the panel to loading; on SUCCESS the
        // panel is hidden below anyway.
        if (taskState == TaskState.ERROR) {
            loadingPanel.showError()
        } else {
            loadingPanel.showLoading()
        }

        // The panel content is chosen before its visibility: loading while the task runs, the
        // error with its reload button after a failure.
        loadingPanel.setVisible(taskState in arrayOf(TaskState.CREATED, TaskState.WAITING, TaskState.RUNNING, TaskState.ERROR))

        if (taskState == TaskState.SUCCESS) {
            healthCareRecipes.setVisible(true)

            // Both views are hidden first, so a null list leaves them hidden while the
            // dispensed-prescriptions link is still shown.
            for (view in arrayOf(prescriptionHeader, prescriptions)) {
                view.setVisible(false)
            }

            if (items != null) {
                // An empty list hides the section header and the list but still updates the header
                // text to the empty wording.
                prescriptionHeader.setVisible(items.isNotEmpty())
                prescriptions.setVisible(items.isNotEmpty())
                selectedInsuree?.let { updateHeader(it, items.count()) }
                // A new adapter is built on every emission; the cast throws ClassCastException if
                // the host activity does not implement OnSubjectChangedListener.
                prescriptions.adapter = PrescriptionAdapter(items, PrescriptionStatus.WAITING, dosages, activity as OnSubjectChangedListener)
            }
        }
    }

    /**
     * Slovak plural forms: 0 uses the empty-string resource, 1 gives "recept", 2 to 4 give
     * "recepty" and 5 or more give "receptov", so 3 yields "<name> má 3 recepty" and 7 yields
     * "<name> má 7 receptov".
     */
    private fun formatChildHeader(recipesCount: Int, insureeName: String?, emptyStringRes: Int): String = when {
        recipesCount == 0 -> resources.getString(emptyStringRes, insureeName)
        recipesCount == 1 -> "$insureeName má $recipesCount recept"
        recipesCount in 2..4 -> "$insureeName má $recipesCount recepty"
        else -> "$insureeName má $recipesCount receptov"
    }

    /**
     * Same count rules as formatChildHeader, addressed to the user directly with a comma after the
     * name, e.g. 2 yields "<name>, máte 2 recepty".
     */
    private fun formatParentHeader(recipesCount: Int, insureeName: String?, emptyStringRes: Int): String = when {
        recipesCount == 0 -> resources.getString(emptyStringRes, insureeName)
        recipesCount == 1 -> "$insureeName, máte $recipesCount recept"
        recipesCount in 2..4 -> "$insureeName, máte $recipesCount recepty"
        else -> "$insureeName, máte $recipesCount receptov"
    }

            /**
             * Hides all content, the dispensed link included, and shows the loading panel; when
             * the fragment has no context, no request is made and the loading panel stays shown.
             */
            private fun reloadPrescriptions() {
        for (view in arrayOf(prescriptionHeader, prescriptions, healthCareRecipes)) {
            view.setVisible(false)
        }

        loadingPanel.apply {
            setVisible(true)
            showLoading()
        }

        context?.let {
            dataProvider.requestNonDispensedProducts(context = it)
        }
    }

    private fun onSelectInsureeClick(view: View) {
        activity?.apply {
            // Opens the photo dialog for the currently selected subject id, tagged with the
            // dialog's simple class name.
            PhotoDialogFragment.newInstance(
                            subjectId = insureeManager.selectedId
                    )
                    .show(supportFragmentManager, PhotoDialogFragment::class.java.simpleName)
        }
    }

    private fun onInsuranceCardClick(view: View) {
        // The analytics event is logged only when a context exists, but the card screen is opened
        // either way.
        context?.let { context ->
            AnalyticsTracker.logEventWithScreen(
                getString(R.string.analytics_actions_bar_code_insuree_card_tap),
                analyticsScreenName,
                context
            )
        }

        startActivity(Intent(activity, PrescriptionCardInsuranceActivity::class.java))
    }

    private fun onDispensedClick(view: View) {
        context?.let { context ->
            AnalyticsTracker.logEventWithScreen(
                getString(R.string.analytics_actions_dispensed_prescriptions_tap),
                analyticsScreenName,
                context
            )
        }

        activity?.apply {
            // Replaces the content container and adds the transaction to the back stack, so Back
            // returns to this screen.
            supportFragmentManager?.beginTransaction()
                ?.replace(R.id.content, PrescriptionProvidedFragment())
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    private fun onReloadClick(view: View) = reloadPrescriptions()
}
