/*
 * Dashboard card that inflates the new-app layout with a restart button. A click marks the current
 * foreground activity, taken from an injected holder, to skip its invalidation on going to the
 * background, and then opens the store listing.
 */
package com.selnovo.dovera.mp.dashboard.system

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.util.IntentUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NewAppView(context: Context) : FrameLayout(context), KoinComponent {
    /**
     * KoinComponent allows injection in a plain view; the holder is resolved on first access.
     */
    private val activityHolderLazy = inject<ForegroundActivityHolder>()

    private val activityHolder get() = activityHolderLazy.value

    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_app, this, true)
        findViewById<Button>(R.id.restartButton).setOnClickListener { view -> onRestartAppClick(context, view) }
    }

    private fun onRestartAppClick(context: Context, view: View) {
        // This call comes before the store listing opens. When no activity is held, the safe call
        // skips it and only the listing is opened.
        activityHolder.currentActivity?.skipInvalidateOnGoingBackground()
        IntentUtils.openDzpStoreListing(context)
    }
}
