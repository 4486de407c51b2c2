/*
 * Prescriptions screen that shows PrescriptionFragment and drives data loading through
 * PrescriptionDataProvider. On first creation it starts the non-dispensed products request. When
 * opened from a medication notification, it stacks PrescriptionProvidedFragment on top. A
 * subscription to the selected subject ids re-requests provided prescriptions and logs a parent or
 * child toggle event on each emission, while swipe-to-refresh re-requests both data sets. Subject
 * changes reported through OnSubjectChangedListener open their URL in the in-app browser.
 */
package com.selnovo.dovera.mp.ui.prescription

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prescription.OnSubjectChangedListener
import app.prescription.PrescriptionAvatarListView
import app.prescription.PrescriptionFragment
import app.prescription.PrescriptionProvidedFragment
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider
import com.selnovo.dovera.mp.core.model.isParent
import com.selnovo.dovera.mp.core.system.SecuredActivity
import com.selnovo.dovera.mp.notifications.NotificationClickedBroadcastReceiver
import com.selnovo.dovera.mp.ui.component.DoveraBrowserActivity
import org.koin.android.ext.android.get
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PrescriptionsActivity : SecuredActivity(), OnSubjectChangedListener {

    /**
     * Resolved from Koin on first access. The NONE mode takes no lock, so it relies on being used
     * from a single thread.
     */
    private val dataProvider by lazy(LazyThreadSafetyMode.NONE) { get<PrescriptionDataProvider>() }


    /**
     * Each id emitted for the selected subject runs onSelectedSubjectIdsChanged. The subscription
     * is returned so the caller can dispose it.
     */
    override fun bindDisposables(): Disposable {
        return CompositeDisposable(
            insureeManager.selectedSubjectIds().subscribe { onSelectedSubjectIdsChanged(this, it) }
        )
    }

    /**
     * Opens the URL in DoveraBrowserActivity, passing it under the "URL" extra key.
     */
    override fun onSubjectChanged(url: String) {
        val intent = Intent(this, DoveraBrowserActivity::class.java)
        intent.putExtra("URL", url)
        startActivity(intent)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_prescription)

        if (savedInstanceState == null) {
            // Requests only while the task is still CREATED, so a request whose state has already
            // moved on is not sent again.
            if (dataProvider.nondispensedProductsTaskState.value == TaskState.CREATED) {
                dataProvider.requestNonDispensedProducts(this)
            }

            val prescriptionFragment = PrescriptionFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content, prescriptionFragment)
            transaction.commit()
        }
        val intent = intent
        // The null check limits the notification path to the first creation. addToBackStack lets
        // back navigation return to PrescriptionFragment.
        if (savedInstanceState == null &&
            intent.getBooleanExtra(NotificationClickedBroadcastReceiver.showMedicationExtra, false)
        ) {
            AnalyticsTracker.logEventWithScreen(
                getString(R.string.analytics_actions_dispensed_prescriptions_tap),
                getString(R.string.analytics_prescriptions_valid),
                this
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, PrescriptionProvidedFragment())
                .addToBackStack(null)
                .commit()
            // Drops the launch intent so later getIntent calls no longer see the notification
            // extra.
            setIntent(null)
        }
        // Passing the first-creation flag keeps the avatar fragment from being replaced after
        // recreation, when it is restored instead.
        showAvatarsIfChildren(savedInstanceState == null)
        dataProvider.loadDrugDosageEnum(application)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshPrescriptions(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val isHomeSelected = item.itemId == android.R.id.home
        if (isHomeSelected) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Runs for every emitted subject id. The analytics label is chosen from whether the currently
     * selected insuree is a parent or a child.
     */
    private fun onSelectedSubjectIdsChanged(activity: PrescriptionsActivity, newId: String) {
        dataProvider.requestProvidedPrescriptions(newId, activity)

        AnalyticsTracker.logEventWithScreen(
            activity.getString(
                if (activity.insureeManager.selectedInsuree
                        .isParent
                ) R.string.analytics_actions_toggle_parent else R.string.analytics_actions_toggle_child
            ),
            activity.getString(R.string.analytics_prescriptions_valid),
            activity
        )
    }

    /**
     * Stops the spinner at once rather than when data arrives, then re-requests both lists. A null
     * selected id is sent as an empty string.
     */
    private fun refreshPrescriptions(activity: PrescriptionsActivity) {
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        dataProvider.requestNonDispensedProducts(activity)
        dataProvider.requestProvidedPrescriptions(
            activity.insureeManager.selectedId ?: "",
            activity
        )
    }

    /**
     * Adds the avatar list only when the insuree has children and this is the first creation.
     */
    private fun showAvatarsIfChildren(isInitial: Boolean) {
        if (insureeManager.hasChildren() && isInitial) supportFragmentManager.beginTransaction()
            .replace(R.id.avatars, PrescriptionAvatarListView())
            .commit()

    }

}
