/*
 * Lookups on a given View and its descendants rather than on a fragment, so they also work on an
 * inflated layout before it is attached. Each read searches again, and a missing id throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.obtatec_overview_fragment.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel

val View.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)!!
/**
 * Uses the snake-case id loading_panel_state, not the loadingPanel id used elsewhere, so the two
 * lookups find different views.
 */
val View.loading_panel_state: LoadingPanel get() = findViewById(R.id.loading_panel_state)!!
val View.recyclerViewChildren: RecyclerView get() = findViewById(R.id.recyclerViewChildren)!!
val View.requirementsLink: TextView get() = findViewById(R.id.requirementsLink)!!
val View.activeApplicationsTitle: TextView get() = findViewById(R.id.activeApplicationsTitle)!!
val View.recyclerViewActiveApplications: RecyclerView get() = findViewById(R.id.recyclerViewActiveApplications)!!
val View.historyTitle: TextView get() = findViewById(R.id.historyTitle)!!
val View.recyclerViewApplicationHistory: RecyclerView get() = findViewById(R.id.recyclerViewApplicationHistory)!!
