/*
 * Turns ResetRepository results into ErrorState objects for a result screen. Each state carries
 * title, message, icon and button-text resources plus the button action. observeState maps every
 * emitted Data, while getTitleResource reads only the repository's latest value. Each state is a
 * singleton object that resolves Context and ScreenView from Koin on first use, so action()
 * depends on both being registered.
 */
package app.bankaccounts

import android.content.Context
import app.bankaccount.ResetRepository
import app.bankaccount.ScreenView
import app.bankaccounts.ResultStateViewModel.ErrorState.*
import app.util.IntentUtils
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import org.koin.core.component.KoinComponent
import app.base.BaseViewModel
import com.selnovo.dovera.mp.R

class ResultStateViewModel(
    private val resultRepository: ResetRepository
) : BaseViewModel() {

    /**
     * Emits one ErrorState per repository emission, with no filtering of repeated values.
     */
    fun observeState() = resultRepository.observe().map { responseData ->
        responseData.toErrorState()
    }

    /**
     * Only a Loaded latest value gives the loaded title; an error, any other Data or no value yet
     * all give the error title.
     */
    fun getTitleResource(): Int {
        return when (resultRepository.latestValue()) {
            is Loaded -> R.string.title_loaded
            else -> R.string.title_error
        }
    }

    /**
     * DataError codes are matched against the listed states in array order, and the first equal
     * errorCode wins; for example, CHILD_ADDED_TO_THIS_USER yields AddedToThisUserState. A code
     * that none of them carries, or any Data that is neither Loaded nor DataError, falls back to
     * UnknownErrorState.
     */
    private fun Data<*>.toErrorState(): ErrorState {
        return when (this) {
            is Loaded<*> -> LoadedState
            is DataError -> arrayOf(
                Over18State,
                WrongCredentialsState,
                UserNotInsuredState,
                AddedToThisUserState,
                AddedToAnotherUserState
            ).firstOrNull { it.errorCode == this.error } ?: UnknownErrorState
            else -> UnknownErrorState
        }
    }

    sealed class ErrorState : KoinComponent {
        abstract val titleRes: Int

        abstract val messageRes: Int

        abstract val actionTextRes: Int

        /**
         * Only LoadedState overrides this icon; every error state uses the default.
         */
        open val iconRes: Int = R.drawable.ic_result_default

        /**
         * Matched in toErrorState only for the five listed states; UnknownErrorState is reached
         * only as the fallback, even though it has its own code.
         */
        abstract val errorCode: ErrorCode?

        abstract fun action()

        /**
         * Resolved from Koin on first access without synchronisation. Because each state is an
         * object, the first resolved instance is kept for the rest of the process.
         */
        protected val context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }
        protected val navigation by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ScreenView>() }

        object LoadedState : ErrorState() {
            override fun action() {
                navigation.onStop()
            }

            override val titleRes: Int = R.string.loaded_title
            override val messageRes: Int = R.string.loaded_message
            override val iconRes: Int = R.drawable.ic_result_loaded
            override val actionTextRes: Int = R.string.action_continue
            override val errorCode: Nothing? = null
        }

        object Over18State : ErrorState() {
            override fun action() {
                LoadedState.navigation.onStop()
            }

            override val titleRes: Int = R.string.over_18_title
            override val messageRes: Int = R.string.over_18_message
            override val actionTextRes: Int = R.string.action_ok
            override val errorCode: ErrorCode = ErrorCode.CHILD_OVER_18
        }

        object WrongCredentialsState : ErrorState() {
            override fun action() {
                // Opens the help URL in a new task rather than navigating within the screen.
                IntentUtils.openUrlInNewTask(context, context.getString(R.string.help_url))
            }

            override val titleRes: Int = R.string.wrong_credentials_title
            override val messageRes: Int = R.string.wrong_credentials_message
            override val actionTextRes: Int = R.string.action_try_again
            override val errorCode: ErrorCode? = ErrorCode.WRONG_CREDENTIALS
        }

        object UserNotInsuredState : ErrorState() {
            override fun action() {
                IntentUtils.openUrlInNewTask(context, context.getString(R.string.help_url))
            }

            override val titleRes: Int = R.string.wrong_credentials_title
            override val messageRes: Int = R.string.wrong_credentials_message
            override val actionTextRes: Int = R.string.action_try_again
            override val errorCode: ErrorCode? = ErrorCode.CHILD_USER_NOT_INSURED
        }

        object AddedToAnotherUserState : ErrorState() {
            override fun action() {
                // Closes the dialog instead of calling onStop as LoadedState and
                // AddedToThisUserState do.
                navigation.dismissDialog()
            }

            override val titleRes: Int = R.string.error_title
            override val messageRes: Int = R.string.added_to_another_user_message
            override val actionTextRes: Int = R.string.action_dismiss
            override val errorCode: ErrorCode? = ErrorCode.CHILD_ADDED_TO_ANOTHER_USER
        }

        object AddedToThisUserState : ErrorState() {
            override fun action() {
                navigation.onStop()
            }

            override val titleRes: Int = R.string.added_to_this_user_title
            override val messageRes: Int = R.string.added_to_this_user_message
            override val actionTextRes: Int = R.string.action_go_back
            override val errorCode: ErrorCode? = ErrorCode.CHILD_ADDED_TO_THIS_USER
        }

        object UnknownErrorState : ErrorState() {
            override fun action() {
                navigation.dismissDialog()
            }

            override val titleRes: Int = R.string.error_title
            override val messageRes: Int = R.string.unknown_error_message
            override val actionTextRes: Int = R.string.action_dismiss
            override val errorCode: ErrorCode? = ErrorCode.UNKNOWN_ERROR_CODE
        }
    }
}
