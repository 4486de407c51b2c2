/*
 * Lookups for a screen's refresh layout, loading panel, scroll content, and the lists and headers
 * below them. Every getter searches the fragment's current view again, so repeated use in a loop
 * pays a tree walk each time. Reads before the view exists or after it is destroyed throw
 * IllegalStateException.
 */
package kotlinx.android.synthetic.main.frg_dental_benefit_overview

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel

val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)!!
/**
 * Several other packages here declare loadingPanel with the same R.id, so either import finds the
 * same view. Importing two into one file needs an alias.
 */
val Fragment.loadingPanel: LoadingPanel get() = requireView().findViewById(R.id.loadingPanel)!!
val Fragment.applicationsScrollView: NestedScrollView get() = requireView().findViewById(R.id.applicationsScrollView)!!
val Fragment.avatars: FrameLayout get() = requireView().findViewById(R.id.avatars)!!
val Fragment.dentalBenefitLayout: LinearLayout get() = requireView().findViewById(R.id.dentalBenefitLayout)!!
val Fragment.profilePicture: ImageView get() = requireView().findViewById(R.id.profilePicture)!!
val Fragment.description: TextView get() = requireView().findViewById(R.id.description)!!
val Fragment.descriptionHint: TextView get() = requireView().findViewById(R.id.descriptionHint)!!
val Fragment.applicationWarning: TextView get() = requireView().findViewById(R.id.applicationWarning)!!
val Fragment.callToAction: Button get() = requireView().findViewById(R.id.callToAction)!!
val Fragment.moreAboutContribution: TextView get() = requireView().findViewById(R.id.moreAboutContribution)!!
val Fragment.registeredApplicationsTitle: TextView get() = requireView().findViewById(R.id.registeredApplicationsTitle)!!
/**
 * Typed as LinearLayout, so a RecyclerView or other class under this id would fail the cast.
 */
val Fragment.registeredApplicationsList: LinearLayout get() = requireView().findViewById(R.id.registeredApplicationsList)!!
val Fragment.historyTitleWrapper: LinearLayout get() = requireView().findViewById(R.id.historyTitleWrapper)!!
val Fragment.historyText: TextView get() = requireView().findViewById(R.id.historyText)!!
val Fragment.expansionArrowImage: ImageView get() = requireView().findViewById(R.id.expansionArrowImage)!!
val Fragment.historyListWrapper: FrameLayout get() = requireView().findViewById(R.id.historyListWrapper)!!
/**
 * A plain ProgressBar, unlike loadingPanel, so LoadingPanel methods are not available on it.
 */
val Fragment.historyLoadingPanel: ProgressBar get() = requireView().findViewById(R.id.historyLoadingPanel)!!
val Fragment.historyList: LinearLayout get() = requireView().findViewById(R.id.historyList)!!
