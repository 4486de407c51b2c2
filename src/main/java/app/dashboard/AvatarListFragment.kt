/*
 * Fragment that inflates the dashboard avatar list layout and assigns its avatar_list view to the
 * inherited avatarContainer.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.FamilyFragment

class AvatarListFragment : FamilyFragment() {

    companion object {
        fun newInstance() = AvatarListFragment().apply {
            // Bundle(2) is only a capacity hint; a single boolean, load_emergency, is stored.
            arguments = Bundle(2).apply { putBoolean("load_emergency", true) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.frg_dashboard_avatar_list, container, false)

        avatarContainer = v.findViewById(R.id.avatar_list)

        // Assigning these params replaces the ones inflated from XML, so the container wraps its
        // content.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        avatarContainer.layoutParams = params

        return v
    }
}
