/*
 * Lists the insuree's children from InsureeManager, followed by one footer row with an add button.
 * Position itemCount - 1 is always the footer, and every other position indexes into children. A
 * child row shows the stored circular photo or a placeholder avatar, the full name and an ICP
 * line. Tapping the avatar opens a photo dialog in the foreground activity. The footer button
 * reloads the app Koin module, logs an analytics event and calls the navigator's onPause.
 */
package profile

import app.util.AnalyticsTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.system.PhotoDialogFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import app.di6.appModule
import org.koin.core.component.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import com.selnovo.dovera.mp.R
import app.bankaccount.ScreenView

class ChildrenAdapter() : RecyclerView.Adapter<ChildViewHolder>(), KoinComponent {
    /**
     * Each dependency is fetched from Koin on first use and then kept by its lazy delegate.
     */
    private val insureeManager: InsureeManager by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<InsureeManager>() }
    private val storage: PhotoStorage by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<PhotoStorage>() }
    private val navigator: ScreenView by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ScreenView>() }
    private val activityHolder: ForegroundActivityHolder by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ForegroundActivityHolder>() }

    private fun onAddClicked(holder: ChildViewHolder, view: View) {
        // Reload the app module
        unloadKoinModules(appModule)
        // Dependencies already resolved by the lazy fields keep the instances they obtained before
        // the reload.
        loadKoinModules(appModule)
        AnalyticsTracker.logEventRes(R.string.analytics_add_child, holder.itemView.context)
        navigator.onPause()
    }

    private fun onChildClicked(child: Insuree, view: View) {
        // If there is no foreground activity or fragment manager, the tap does nothing.
        activityHolder.currentActivity?.let { actualActivity ->
            actualActivity.supportFragmentManager?.let { fragmentManager ->
                PhotoDialogFragment.newInstance(child.subjectId).showDialog(fragmentManager)
            }
        }
    }

    // One extra item for the footer
    override fun getItemCount(): Int = insureeManager.children.size + 1

    /**
     * With 2 children itemCount is 3, so position 2 is FOOTER and positions 0 and 1 are children;
     * with no children the footer sits alone at position 0.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        itemCount - 1 -> FOOTER
        else -> VIEW_TYPE_CHILD
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        if (itemCount > position) {
            when (getItemViewType(position)) {
                FOOTER -> holder.actionButton?.setOnClickListener { view -> onAddClicked(holder, view) }
                VIEW_TYPE_CHILD -> {
                    val child = insureeManager.children[position]
                    holder.avatarView?.let { avatar ->
                        storage.loadCircleProfilePhoto(child.subjectId)?.let {
                            avatar.setImageBitmap(it)
                        } ?: avatar.setImageResource(R.drawable.placeholder_avatar)
                        avatar.setOnClickListener { view -> onChildClicked(child, view) }
                    }
                    holder.nameView?.text = child.getFullName()
                    // A null ICP is formatted as an empty string.
                    holder.icpView?.text = holder.itemView.context.getString(R.string.children_icp, child.icp ?: "")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        return ChildViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == FOOTER) R.layout.children_list_footer else R.layout.children_list_item,
                parent,
                false
            )
        )
    }

    companion object {
        /**
         * Only the fact that the two values differ matters: getItemViewType returns them and
         * onCreateViewHolder tells them apart.
         */
        private const val FOOTER = 2

        private const val VIEW_TYPE_CHILD = 1
    }
}
