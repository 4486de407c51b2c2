/*
 * Shows the onboarding tutorial as a full-screen dialog around a ViewPager2 whose adapter supplies
 * one ObtaTecTutorialFragment page. OnboardingViewModel drives it: its background-color stream
 * recolors the root layout, and its done flag swaps the continue button for the button with id
 * button. Both close and that button call skip on the view model. A page listener from the view
 * model is registered in onResume and removed in onPause, so it gets events only while the dialog
 * is resumed.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.landing.OnboardingViewModel
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import onboarding.ObtaTecTutorialFragment
import onboarding.TutorialFragment

class TutorialDialog :
    BaseDialogFragment<OnboardingViewModel>(
        clazz = OnboardingViewModel::class,
    ) {

    private val fragmentTag = "TutorialListFragment"
    /**
     * Kept so onPause can unregister the exact instance onResume registered; each resume asks the
     * view model for a new listener.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    override val dialogTag: String get() = fragmentTag

    override val layoutResId: Int = R.layout.tutorial_list_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.MojaDovera_FullScreenDialog)
    }

    override fun onResume() {
        super.onResume()
        val pager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        val callback: ViewPager2.OnPageChangeCallback = viewModel.createPageListener()
        pageCallback = callback
        pager.registerOnPageChangeCallback(callback)
    }

    override fun onPause() {
        // Pairing removal with onResume keeps repeated pause and resume cycles from stacking
        // listeners on the pager.
        pageCallback?.let { callback ->
            view?.findViewById<ViewPager2>(R.id.viewPager)?.unregisterOnPageChangeCallback(callback)
        }
        pageCallback = null
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabs = requireView().findViewById<TabLayout>(R.id.tabLayout)
        // The tab strip stays hidden even though the mediator below still attaches it to the
        // pager.
        tabs.setVisible(false)
        val pager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        pager.adapter = TutorialPagerAdapter(requireActivity())

        dialog?.window?.setWindowAnimations(R.style.MojaDovera_DialogWindowAnimation)

        // attach() throws if the pager has no adapter, so this must stay after the adapter is
        // assigned above.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPager),
        ) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }.attach()
    }

    class TutorialPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        /**
         * With a count of 1 the pager only asks for position 0, which yields
         * ObtaTecTutorialFragment.
         */
        override fun getItemCount(): Int = 1

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> ObtaTecTutorialFragment()
                else -> TutorialFragment()
            }
        }

        companion object
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs keep their default appearance
    }

    /**
     * Every subscription looks up its view through requireView, so this must run only while the
     * dialog's view exists.
     */
    override fun bindDisposables(): CompositeDisposable =
        CompositeDisposable(
            viewModel.getBackgroundColor().subscribe { applyBackgroundColor(it) },
            viewModel.getDoneVisible().subscribe { updateButtonVisibility(it) },
            requireView().findViewById<View>(R.id.continueButton).clicks().subscribe { advancePager(it) },
            requireView().findViewById<View>(R.id.close).clicks().subscribe { onCloseClicked(it) },
            requireView().findViewById<View>(R.id.button).clicks().subscribe { onSkipClicked(it) }
        )

    private fun applyBackgroundColor(@ColorInt color: Int) {
        view?.findViewById<ConstraintLayout>(R.id.rootLayout)?.setBackgroundColor(color)
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and the continue button takes the opposite
     * state; for example, doneVisible true shows button and hides continue.
     */
    private fun updateButtonVisibility(doneVisible: Boolean) {
        requireView().findViewById<Button>(R.id.button).visibility =
            when (doneVisible) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        requireView().findViewById<View>(R.id.continueButton).setVisible(doneVisible.not())
    }

    private fun advancePager(click: Unit) {
        val viewpager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        // From page 0 this requests page 1; ViewPager2 clamps the index to the last item, so with
        // one page the pager stays on 0.
        viewpager.setCurrentItem(viewpager.currentItem + 1, true)
    }

    /**
     * Close and the skip button end in the same viewModel.skip call.
     */
    private fun onCloseClicked(click: Unit) {
        viewModel.skip()
    }

    private fun onSkipClicked(click: Unit) {
        viewModel.skip()
    }
}
