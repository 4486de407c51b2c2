package m3

import com.selnovo.dovera.mp.R

/**
 * Background colours that screens hand to their ToolbarHost.
 */
object BackgroundColorRes {
    val main = R.color.main_background
}
