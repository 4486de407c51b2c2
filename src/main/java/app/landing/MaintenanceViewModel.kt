/*
 * Turns the maintenance repository's stream into a screen state and derives from it everything a
 * maintenance screen shows: the icon, title, description, button text, button enablement and
 * blocking flags. Each observe method maps its own subscription of observeStates, so each one
 * recomputes the state from the repository stream. Button presses go through handleAction, which
 * emits on one of two relays that the screen listens to through retryRequests and
 * externalLinkRequests.
 */
package app.landing

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.res.ResourcesCompat
import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.feature.landing.data.MaintenanceUpdateType
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import app.base.BaseViewModel
import io.reactivex.Observable as Observable
import app.remote.MaintenanceInfoRepository
import app.remote.BooleanStorageRepository

class MaintenanceViewModel(
    private val maintenanceRepository: MaintenanceInfoRepository,
    private val secureStorageManager: CredentialStorage,
    private val navigation: Navigation,
    private val updateShownRepository: BooleanStorageRepository,
    private val photoStorageController: PhotoStorage,
    private val insureeManager: InsureeManager,
    private val context: Context
) : BaseViewModel() {

	/**
	 * M_NOT_AN_ERROR covers a healthy loaded response and also any result that is neither
	 * DataError nor Loaded.
	 */
	enum class MaintenanceState {
		M_CONNECTION_ERROR,
		M_GENERAL_ERROR,
		M_MAINTENANCE,
		M_UPDATE_RECOMMENDED,
		M_UPDATE_FORCED,
		M_NOT_AN_ERROR
    }
    /**
     * Fed by handleAction for every state other than the two update states, and by
     * dismissUpdateNotice.
     */
    private val retryFlag: PublishRelay<Unit> = PublishRelay.create()

    /**
     * Emits only when handleAction gets M_UPDATE_RECOMMENDED or M_UPDATE_FORCED.
     */
    private val externalLinkFlag : PublishRelay<Unit> = PublishRelay.create()


	fun getDrawable() = observeStates()
		.map {
			val drawable = when(it.first){
				MaintenanceState.M_CONNECTION_ERROR -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_no_signal, context.theme)
				MaintenanceState.M_UPDATE_RECOMMENDED -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_recommended_update, context.theme)
				MaintenanceState.M_UPDATE_FORCED ->  ResourcesCompat.getDrawable(context.resources, R.drawable.ic_forced_update, context.theme)
				else -> if (!photoStorageController.parentProfilePhotoExists()){
					ResourcesCompat.getDrawable(context.resources,R.drawable.ic_card_no_photo,context.theme)
				}  else {
					BitmapDrawable(context.resources, photoStorageController.loadParentCircleProfilePhoto())
				}
			}
			drawable
		}

	fun observeButtonEnabled() = observeStates()
		.map {
			// The button is enabled for connection errors and both update states. In the other
			// states it is enabled only while the credential storage has records.
			when (it.first) {
				MaintenanceState.M_CONNECTION_ERROR -> true
				MaintenanceState.M_UPDATE_FORCED -> true
				MaintenanceState.M_UPDATE_RECOMMENDED -> true
				else -> isActivated
			}
		}

	fun observeButtonText() = observeStates()
		.map { if (it.first in arrayOf(MaintenanceState.M_UPDATE_RECOMMENDED,MaintenanceState.M_UPDATE_FORCED)) R.string.maintenance_install_button else R.string.maintenance_retry_button }

	fun handleAction(state: MaintenanceState) {
		if (state in arrayOf(MaintenanceState.M_UPDATE_RECOMMENDED,MaintenanceState.M_UPDATE_FORCED))
			externalLinkFlag.accept(Unit)
		else
    		retryFlag.accept(Unit)
	}

	fun retryRequests(): Observable<Unit> = retryFlag.hide()

	// Pairs the screen state with the first maintenance entry of a loaded response
	fun observeStates() = maintenanceRepository.observe()
		.map{
			val state = when (it) {
				is DataError -> {
					if (it.error == ErrorCode.INTERNET_CONNECTION_ERROR) {
                        MaintenanceState.M_CONNECTION_ERROR
					} else {
						MaintenanceState.M_GENERAL_ERROR
					}
				}
				is Loaded -> when {
					// Maintenance wins over an update only when the service is also not online.
					// For example, hasMaintenance true with isOnline true falls through to the
					// update check.
					it.value.hasMaintenance() && !it.value.isOnline -> {
                        MaintenanceState.M_MAINTENANCE
					}
					// A forced update is shown whatever the stored flag says. A recommended one is
					// shown while the flag is false or unset (null), and becomes M_NOT_AN_ERROR
					// once it is true.
					it.value.hasUpdate() -> if (it.value.getUpdate() == MaintenanceUpdateType.FORCED) {
                        MaintenanceState.M_UPDATE_FORCED
					} else if (updateShownRepository.latestValue() in arrayOf(false, null)) {
                        MaintenanceState.M_UPDATE_RECOMMENDED
					} else {
						MaintenanceState.M_NOT_AN_ERROR
					}
					else -> {
						MaintenanceState.M_NOT_AN_ERROR
					}
				}
				else -> {
					MaintenanceState.M_NOT_AN_ERROR
				}
			}
			// Only the first maintenance entry is kept. Errors and loaded responses without
			// entries pair the state with null.
			val maintenanceData = if (it is Loaded) {
				it.value.maintenanceInfo?.maintenance?.firstOrNull()
			} else {
				null
			}
			(state to maintenanceData)
		}

	fun observeTitle() = observeStates()
		.map {
			state -> state.first.let{
			when (it) {

				MaintenanceState.M_CONNECTION_ERROR -> context.getString(R.string.maintenance_network_error_title)
				MaintenanceState.M_GENERAL_ERROR -> context.getString(R.string.maintenance_general_error_title)
				// Only M_MAINTENANCE reads its title from the paired maintenance entry instead of
				// string resources.
				MaintenanceState.M_MAINTENANCE -> state.second!!.title
				MaintenanceState.M_UPDATE_RECOMMENDED -> context.getString(R.string.maintenance_update_recommended_title)
				MaintenanceState.M_UPDATE_FORCED -> context.getString(R.string.maintenance_update_forced_title)
				MaintenanceState.M_NOT_AN_ERROR -> ""
			}
		}}

	fun observeDescription() = observeStates().map {
		state -> state.first.let{
		when (it) {
			MaintenanceState.M_CONNECTION_ERROR -> context.getString(R.string.maintenance_network_error_description)
			MaintenanceState.M_MAINTENANCE -> state.second!!.mainText
			MaintenanceState.M_UPDATE_RECOMMENDED -> context.getString(R.string.maintenance_update_recommended_description)
			MaintenanceState.M_UPDATE_FORCED -> context.getString(R.string.maintenance_update_forced_descriptions)
			// A general error gets a title but an empty description.
			MaintenanceState.M_GENERAL_ERROR, MaintenanceState.M_NOT_AN_ERROR -> ""
		}
	}}

	fun externalLinkRequests(): Observable<Unit> = externalLinkFlag.hide()

    fun observeBlocking(): Observable<Boolean> = observeStates().map{
		// A recommended update blocks as well. Only a connection error or M_NOT_AN_ERROR leaves
		// the screen unblocked.
		it.first in arrayOf(MaintenanceState.M_GENERAL_ERROR,MaintenanceState.M_MAINTENANCE,MaintenanceState.M_UPDATE_FORCED,(MaintenanceState.M_UPDATE_RECOMMENDED))
	}

	fun observeUpdateRecommended(): Observable<Boolean> = observeStates().map {
		it.first in arrayOf((MaintenanceState.M_UPDATE_RECOMMENDED))
	}

	fun dismissUpdateNotice() {
        // The flag is stored before the retry is emitted, so the state recomputed afterwards reads
        // true and maps a non-forced update to M_NOT_AN_ERROR.
        updateShownRepository.store(true)
        retryFlag.accept(Unit)
    }

	fun observeConnectionError(): Observable<Boolean> = observeStates()
		.map {
			// True only for a connection error while the insuree manager holds at least one
			// insuree.
			it.first == MaintenanceState.M_CONNECTION_ERROR && !insureeManager.insurees.isEmpty()
		}

	/**
	 * Queried again on every emission, not cached.
	 */
	private val isActivated get() = secureStorageManager.hasRecords()
}
