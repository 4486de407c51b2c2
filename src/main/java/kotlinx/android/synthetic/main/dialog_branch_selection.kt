/*
 * Per-read lookups of a search dialog's views in the fragment's view. Nothing is cached, so each
 * call walks the view tree again. A missing view or id throws.
 */
package kotlinx.android.synthetic.main.dialog_branch_selection

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

val Fragment.title: TextView get() = requireView().findViewById(R.id.title)!!
/**
 * Declared as EditText, so an EditText subclass in the layout still matches. A view of another
 * class fails the cast with ClassCastException.
 */
val Fragment.searchInput: EditText get() = requireView().findViewById(R.id.searchInput)!!
val Fragment.searchClearIcon: ImageView get() = requireView().findViewById(R.id.searchClearIcon)!!
val Fragment.selectedRegionWrapper: LinearLayout get() = requireView().findViewById(R.id.selectedRegionWrapper)!!
val Fragment.selectedRegionText: TextView get() = requireView().findViewById(R.id.selectedRegionText)!!
/**
 * findViewById returns the first view with this id in a depth-first walk, so a nested view reusing
 * the id could be found instead.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)!!
val Fragment.emptyListInfo: TextView get() = requireView().findViewById(R.id.emptyListInfo)!!
val Fragment.cancelButton: Button get() = requireView().findViewById(R.id.cancelButton)!!
