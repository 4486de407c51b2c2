/*
 * Shows the onboarding screens: a four-page pager of page fragments with a circle indicator bound
 * to it, plus an enter button and a register link. The nested adapter creates page fragments on
 * demand under this fragment's child fragment manager. onViewCreated wires the pager and the
 * indicator. bindDisposables then turns clicks into calls on the OnboardingActions view model,
 * passing it the current activity to complete onboarding or open the registration site.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.landing.OnboardingActions
import com.viewpagerindicator.CirclePageIndicator
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import onboarding.OnboardingPage1Fragment
import onboarding.OnboardingPage2Fragment
import onboarding.OnboardingPage3Fragment
import onboarding.OnboardingPage4Fragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class OnboardingFragment : ViewModelFragment<OnboardingActions> {
    constructor() : super(OnboardingActions::class)


    override val analyticsScreenName: String? get() = null

    override fun layoutResId(): Int = R.layout.frg_onboarding

    /**
     * Uses childFragmentManager so the page fragments are nested under this fragment and follow
     * its lifecycle rather than the activity's.
     */
    private fun createPagerAdapter(): OnboardingPagerAdapter = OnboardingPagerAdapter(childFragmentManager)

    // behavior 1: only the current page is resumed
    class OnboardingPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, 1) {

        // Must equal the number of branches in getItem(); a larger value makes getItem() throw for the extra
        // positions.
        override fun getCount(): Int = 4

        // Builds a new fragment for positions 0 to 3; any other position throws
        // IllegalStateException.
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> OnboardingPage1Fragment()
                1 -> OnboardingPage2Fragment()
                2 -> OnboardingPage3Fragment()
                3 -> OnboardingPage4Fragment()
                else -> throw IllegalStateException()
            }
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // The adapter has to be set before the indicator is bound, because the indicator reads its
        // pages from the pager's adapter.
        requireView().findViewById<ViewPager>(R.id.pager).adapter = createPagerAdapter()
        val indicator: CirclePageIndicator = requireView().findViewById(R.id.indicator)
        indicator.setViewPager(requireView().findViewById(R.id.pager))
    }

    override fun bindDisposables(): CompositeDisposable {
        val enterButton: View = requireView().findViewById(R.id.enter)
        val registerLink: View = requireView().findViewById(R.id.register)

        // Both click subscriptions go into one composite so they are disposed together.
        return CompositeDisposable(
                enterButton.clicks().subscribe { onEnterClicked(it) },
                registerLink.clicks().subscribe { onRegisterClicked(it) }
        )
    }

    private fun onEnterClicked(x: Unit) {
        viewModel.completeOnboarding(activity)
    }

    private fun onRegisterClicked(x: Unit) {
        viewModel.openRegistrationSite(activity)
    }

}
