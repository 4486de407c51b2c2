/*
 * Detail message pairing text with a color resource, orange_100 by default.
 */
package normenia

import androidx.annotation.ColorRes
import com.selnovo.dovera.mp.R

data class DetailColorBackgroundItem(val text: CharSequence, @ColorRes val colorRes: Int = R.color.orange_100) :
    DetailMessage
