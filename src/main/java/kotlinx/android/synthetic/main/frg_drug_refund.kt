/*
 * Plain View lookups for a fragment's buttons and content blocks, enough for visibility and click
 * handling. Each read searches the view again.
 */
package kotlinx.android.synthetic.main.frg_drug_refund

import android.view.View
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel

/**
 * Same id as the loadingPanel of other packages here, so either import finds the same view.
 */
val Fragment.loadingPanel: LoadingPanel get() = requireView().findViewById(R.id.loadingPanel)!!
val Fragment.benefitInfoButton: View get() = requireView().findViewById(R.id.benefitInfoButton)!!
val Fragment.noRefundButton: View get() = requireView().findViewById(R.id.noRefundButton)!!
val Fragment.newAppButton: View get() = requireView().findViewById(R.id.newAppButton)!!
val Fragment.newAppContent: View get() = requireView().findViewById(R.id.newAppContent)!!
val Fragment.noRefund: View get() = requireView().findViewById(R.id.noRefund)!!
