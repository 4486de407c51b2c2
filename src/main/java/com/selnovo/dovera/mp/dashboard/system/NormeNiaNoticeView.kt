package com.selnovo.dovera.mp.dashboard.system

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util.IntentUtils
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.Loaded
import kotlinx.android.synthetic.main.view_annual_settlement_notice.view.*
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.selnovo.dovera.mp.R
import domain.AnnualSettlementRepository

class NormeNiaNoticeView(context: Context) : FrameLayout(context), KoinComponent {

    private val repository: AnnualSettlementRepository by inject()
    private val activityHolder: ForegroundActivityHolder by inject()

    init {
        // Inflating with attachToRoot = true puts the layout inside this FrameLayout, which the
        // openFormButton lookup below needs.
        LayoutInflater.from(context).inflate(R.layout.view_annual_settlement_notice, this, true)

        openFormButton.setOnClickListener {
            // This runs before the URL is opened, so it takes effect before the app can move to
            // the background.
            activityHolder.currentActivity?.skipInvalidateOnGoingBackground()

            // This is null unless the latest repository value is Loaded, and a null value is
            // passed to openUrl as an empty address, which opens nothing.
            val formUrl =
                (repository.latestValue() as? Loaded)?.value?.formUrl
            IntentUtils.openUrl(context, formUrl.orEmpty())
        }
    }
}
