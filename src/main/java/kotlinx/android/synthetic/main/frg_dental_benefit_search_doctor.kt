/*
 * Each read finds the search field, its clear icon, the refresh layout or the dentist list in the
 * fragment's current view. Without a view, requireView() throws, and a missing id fails the !!
 * check.
 */
package kotlinx.android.synthetic.main.frg_dental_benefit_search_doctor

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.R

val Fragment.search: EditText get() = requireView().findViewById(R.id.search)!!
val Fragment.clean: ImageView get() = requireView().findViewById(R.id.clean)!!
val Fragment.refreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)!!
val Fragment.dentistRecyclerView: RecyclerView get() = requireView().findViewById(R.id.dentistRecyclerView)!!
