/*
 * Footer under the annual settlement detail, with two ways out to web pages: links inside the HTML
 * branch-info text and a fixed help link. Both paths call skipInvalidateOnGoingBackground on the
 * host when it is a BaseActivity, then open the URL through IntentUtils.
 */
package normenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R.id as ViewIds
import app.util.IntentUtils
import util.ViewUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.BaseActivity
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment
import location.CustomLinkMovementMethod

class NormeNiaFooterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frg_annual_settlement_detail_footer, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The string holds HTML; toSpanned turns its links into spans that the link listener below
        // can act on.
        requireView().findViewById<TextView>(ViewIds.branchInfoText)
            .setText(getString(R.string.payment_annual_detail_at_branch).toSpanned())
        ViewUtils.setLinkActionListener(
            requireView().findViewById<TextView>(ViewIds.branchInfoText),
            object : CustomLinkMovementMethod.LinkActionListener {
                override fun onWebLink(str: String?) {
                    val activity = activity
                    if (activity is BaseActivity) {
                        activity.skipInvalidateOnGoingBackground()
                    }
                    // str!! throws if the movement method reports a web link with a null URL.
                    IntentUtils.openUrl(requireContext(), str!!)
                }

                // Custom link actions are ignored.
                override fun onCustomAction(str: String?) {}
            })


        requireView().findViewById<TextView>(ViewIds.allAboutAnnualLink).setOnClickListener {
            val activity = activity
            if (activity is BaseActivity) {
                activity.skipInvalidateOnGoingBackground()
            }
            // The target URL comes from the HelpLink enum, not from the text.
            IntentUtils.openUrl(requireContext(), DoveraBrowserFragment.HelpLink.ALL_ABOUT_ANNUAL.getUrl())
        }

    }
}
