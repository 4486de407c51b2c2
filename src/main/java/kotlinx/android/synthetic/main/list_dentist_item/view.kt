/*
 * Extension on View, not Fragment: it searches the given view and its children without
 * requireView(), so any inflated view, such as a list row, can be passed.
 */
package kotlinx.android.synthetic.main.list_dentist_item.view

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.selnovo.dovera.mp.R

val View.name: TextView get() = findViewById(R.id.name)!!
val View.address: TextView get() = findViewById(R.id.address)!!
val View.card: CardView get() = findViewById(R.id.card)!!
