/*
 * Shows one static onboarding page by inflating frg_onboard_page_2 without attaching it to the
 * container; it has no logic of its own.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

class OnboardingPage2Fragment : Fragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.frg_onboard_page_2, container, false)
	}

}
