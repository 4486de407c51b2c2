/*
 * Finds the loading panel, message list, empty text and refresh layout in the fragment's view at
 * each read. A missing view or id throws.
 */
package kotlinx.android.synthetic.main.frg_message_list

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel

val Fragment.loadingPanel: LoadingPanel get() = requireView().findViewById(R.id.loadingPanel)!!
val Fragment.messageList: RecyclerView get() = requireView().findViewById(R.id.messageList)!!
val Fragment.emptyText: TextView get() = requireView().findViewById(R.id.emptyText)!!
/**
 * Looked up under the id swipe. Other packages here use swipeRefreshLayout or refreshLayout, so
 * these ids are not interchangeable.
 */
val Fragment.swipe: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe)!!
