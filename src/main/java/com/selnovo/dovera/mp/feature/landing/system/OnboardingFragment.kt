package com.selnovo.dovera.mp.feature.landing.system

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r_2
import androidx.viewpager.widget.ViewPager
import app.landing.OnboardingActions
import resources.ViewIds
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


    override fun getAnalyticsScreenName(): String? = null

    override fun layoutResId(): Int = R.layout.frg_onboarding

    /**
     * Using childFragmentManager makes the page fragments children of this fragment, so they are
     * saved, restored and destroyed with it.
     */
    private fun createPagerAdapter(): OnboardingPagerAdapter = OnboardingPagerAdapter(childFragmentManager)

    // behavior 1: only the current page is resumed
    class OnboardingPagerAdapter(fm: FragmentManager) : r_2(fm, 1) {

        // Must equal the number of branches in u(); a larger value makes u() throw for the extra
        // positions.
        override fun e(): Int = 4

        // Positions 0..3 map one to one onto the four pages, in display order.
        override fun u(position: Int): Fragment {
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

        requireView().findViewById<ViewPager>(ViewIds.pager).adapter = createPagerAdapter()
        val indicator: CirclePageIndicator = requireView().findViewById(ViewIds.indicator)
        // The adapter is set before this call because the indicator library rejects a pager that
        // has none.
        indicator.setViewPager(requireView().findViewById(ViewIds.pager))
    }

    override fun bindDisposables(): CompositeDisposable {
        val enterButton: View = requireView().findViewById(ViewIds.enter)
        val registerLink: View = requireView().findViewById(ViewIds.register)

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
