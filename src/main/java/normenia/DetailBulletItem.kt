/*
 * Bullet detail row with a label and optional value, defaulting to empty text in grey, not bold.
 */
package normenia

import androidx.annotation.ColorRes
import com.selnovo.dovera.mp.R

data class DetailBulletItem(
    val text: CharSequence,
    val value: CharSequence? = "",
    @ColorRes val valueTextColor: Int = R.color.text_grey,
    val boldValue: Boolean = false
) : DetailMessage
