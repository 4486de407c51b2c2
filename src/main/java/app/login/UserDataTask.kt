/*
 * Fetches UserDataResponse with a GET to the user data URL in the task's background call. On
 * success it converts the cards into insurees, records the parent's full name and the update time
 * in preferences, stores callCenterOpened and publishes the response. A failure only passes its
 * error code to the repository.
 */
package app.login

import android.content.Context
import app.remote.UserDataRepository
import app.storage.AppPreference
import com.google.inject.Inject
import com.selnovo.dovera.mp.core.data.InsureeDataConverter
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.InsureeType
import com.selnovo.dovera.mp.model.UserDataResponse
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import org.koin.core.component.inject
import roboguice.RoboGuice

/**
 * Loads the signed-in user's data: the insurance cards become the insurees (the card holder as
 * parent, its members as children), the call-centre opening hours go to the state storage, and the
 * response is published through the user data repository.
 */
open class UserDataTask(context: Context, dialogTextResource: Int) :
    BaseAsyncTask<UserDataResponse>(context, dialogTextResource, dialogTextResource != 0) {

    /**
     * Passes a zero text resource, so the base task gets false as its third argument.
     */
    constructor(context: Context) : this(context, 0)

    @Inject
    private lateinit var stateAwareStorage: DoveraStateAwareStorage

    private val insureeManager: InsureeManager by inject()
    private val userDataRepository: UserDataRepository by inject()
    private val preferences: PreferenceManager by inject()
    private val insureeDataConverter = InsureeDataConverter()

    init {
        // RoboGuice fills the @Inject field here, so stateAwareStorage is set before onSuccess
        // uses it. The Koin-backed fields resolve lazily on first access.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    override fun call(): UserDataResponse {
        return connector.get(buildEnvironment.userDataUrl, null, UserDataResponse::class.java)
    }

    override fun onSuccess(response: UserDataResponse) {
        // Insurees are stored only when cards are present: the holder goes first as PARENT, then
        // each member as CHILD, and null members count as none.
        response.cards?.let { cards ->
            insureeManager.storeInsurees(
                listOf(insureeDataConverter.toDomain(InsureeDataConverter.Input(cards, InsureeType.PARENT, false))) +
                        cards.members.orEmpty().map {
                            insureeDataConverter.toDomain(InsureeDataConverter.Input(it, InsureeType.CHILD, false))
                        }
            )
        }
        // Reads the parent back from InsureeManager, so without cards in this response the name
        // comes from insurees stored earlier, or is null.
        preferences.putString2(AppPreference.USER_NAME, insureeManager.parent?.getFullName())
        preferences.putLong2(AppPreference.LAST_USER_DATA_UPDATE, System.currentTimeMillis())
        stateAwareStorage.callCenterOpened = response.callCenterOpened
        userDataRepository.storeData(response)
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        userDataRepository.setError(errorCode)
    }
}
