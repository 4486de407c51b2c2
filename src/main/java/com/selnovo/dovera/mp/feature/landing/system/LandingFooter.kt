/*
 * Inflates the landing footer and wires three shortcuts: covid pass through PINActivity, the
 * offline symptom checker and the offline card. Each tap logs an analytics event, and the offline
 * card is shown only when the insuree manager holds insurees.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.feature.symptomchecker.system.SymptomCheckerOfflineActivity
import org.koin.core.component.KoinComponent
import roboguice.RoboGuice
import app.ui2.setVisible
import app.util.AnalyticsTracker

class LandingFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), KoinComponent {


    private val insureeManagerLazy = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<InsureeManager>() }
    private val insureeManager get() = insureeManagerLazy.value

    init {
        // Injection runs before the layout is inflated, so only non-view members are injected.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)

        LayoutInflater.from(context).inflate(R.layout.landing_footer, this, true)

        findViewById<Button>(R.id.covidPassButton).setOnClickListener {
            AnalyticsTracker.logEventRes(R.string.analytics_actions_covid_pass_tapped, context)
            context.startActivity(PINActivity.createCovidPassIntent())
        }

        findViewById<TextView>(R.id.symptomCheckerButton).setOnClickListener {
            AnalyticsTracker.logEventRes(R.string.analytics_actions_check_diagnosis_tapped, context)
            context.startActivity(Intent(context, SymptomCheckerOfflineActivity::class.java))
        }
        findViewById<TextView>(R.id.offlineCard).apply {
            // Visibility is computed once, at construction, so insurees added or removed later are
            // not reflected until the footer is recreated.
            setVisible(insureeManager.insurees.isNotEmpty())
        }
        findViewById<TextView>(R.id.offlineCard).setOnClickListener {
            // For this button the activity is started before the analytics event is logged, the
            // reverse of the other two buttons.
            context.startActivity(Intent(context, OfflineCardActivity::class.java))
            AnalyticsTracker.logEventRes(R.string.analytics_actions_offline_card_tapped, context)
        }
    }
}
