/*
 * Colours the onboarding pager's background and controls the done button. The view registers the
 * callback from createPageListener on a ViewPager2. Scroll callbacks feed updateBackground, and
 * selection callbacks feed doneVisible. The colours are resolved once at construction. Both relays
 * start empty, so observers receive nothing until the first callback.
 */
package app.landing

import android.animation.ArgbEvaluator
import android.content.Context
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseViewModel
import app.landing2.AppNavigator
import com.selnovo.dovera.mp.R
import com.jakewharton.rxrelay2.BehaviorRelay
import kotlin.math.max

class OnboardingViewModel(
    private val context: Context,
    private val navigationController: AppNavigator,
) : BaseViewModel() {

    private val pageColors = arrayOf(
        context.getColor(R.color.blue_50), context.getColor(R.color.green_50)
    )
    private val backgroundColor = BehaviorRelay.create<Int>()
    private val doneVisible = BehaviorRelay.create<Boolean>()

    fun createPageListener(): ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                updateBackground(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                markLastPage(position)
            }
        }

    fun getDoneVisible() = doneVisible.hide()
    fun getBackgroundColor() = backgroundColor.hide()

    private fun markLastPage(page: Int) {
        doneVisible.accept(true)
    }

    private fun updateBackground(page: Int, positionOffset: Float) {
        // Even pages use the first colour and odd pages the second, and max guards against
        // negative positions. At page 0 with offset 0.5, the colour is halfway from blue_50 to
        // green_50. At page 1 with offset 0.25, it is a quarter of the way from green_50 back to
        // blue_50.
        val current = max(page, 0) % 2
        if (positionOffset == 0F) {
            backgroundColor.accept(pageColors[current])
        } else {
            backgroundColor.accept(
                ArgbEvaluator().evaluate(
                    positionOffset, pageColors[current], pageColors[1 - current]
                ) as Int
            )
        }
    }

    fun skip() {
        navigationController.onStop()
    }
}
