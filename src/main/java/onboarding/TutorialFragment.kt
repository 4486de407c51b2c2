/*
 * Base screen for tutorials: it inflates the shared tutorial__fragment layout that subclasses fill
 * in, reports no analytics screen name, and keeps the previous toolbar icon.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseFragment

open class TutorialFragment : BaseFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.tutorial__fragment, container, false)
	}

	override val analyticsScreenName: String? get() = null

	override val toolbarIcon get() = BaseFragment.ToolbarIcon.KEEP_PREVIOUS
}
