/*
 * Inflates benefit_item and looks up its icon, title, badge and arrow views once, so callers reach
 * them as fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnovo.dovera.mp.R

/**
 * View binding of benefit_item.
 */
class BenefitItemBinding private constructor(val root: View) {
    /**
     * Each lookup is checked with !!, so a layout missing one of these ids fails during
     * construction with a NullPointerException.
     */
    val icon: ImageView = root.findViewById(R.id.icon)!!
    val title: TextView = root.findViewById(R.id.title)!!
    val badge: TextView = root.findViewById(R.id.badge)!!
    val arrow: ImageView = root.findViewById(R.id.arrow)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BenefitItemBinding(inflater.inflate(R.layout.benefit_item, parent, attachToParent))
    }
}
