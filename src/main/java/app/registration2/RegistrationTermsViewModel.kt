/*
 * Terms step of registration; its one action moves on to the security questions screen.
 */
package app.registration2

import app.base.BaseViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Navigation

class RegistrationTermsViewModel(private val navigation: Navigation) : BaseViewModel() {

    fun openQuestions() {
        navigation.navigateTo(R.id.action_registration_terms_to_questions)
    }
}
