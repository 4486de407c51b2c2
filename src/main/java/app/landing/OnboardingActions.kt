/*
 * Handles the two ways out of onboarding. Completing it records that the tutorial was shown and
 * then navigates to login; the other action opens the registration site in an external viewer.
 * Both do nothing when the activity is null.
 */
package app.landing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import app.storage.AppPreference
import app.base.BaseViewModel

class OnboardingActions(
	private val preferenceManager: PreferenceManager,
	private val navigation: Navigation
) : BaseViewModel() {

	fun completeOnboarding(activity: Activity?) {
		activity?.let {
			preferenceManager.putBoolean(AppPreference.SPLASH_TUTORIAL_SHOWN, true)
			navigation.navigateTo(R.id.action_onboarding_to_login)
		}
	}

	fun openRegistrationSite(activity: Activity?) {
		activity?.let { it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://signup.example/"))) }
    }
}
