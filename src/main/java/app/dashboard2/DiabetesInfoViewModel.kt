/*
 * View model with one action, which opens a fixed intro web page through IntentUtils; it keeps no
 * state.
 */
package app.dashboard2

import android.content.Context
import app.base.BaseViewModel
import app.util.IntentUtils

class DiabetesInfoViewModel :
	BaseViewModel() {

	fun openIntro(context: Context) {
		IntentUtils.openUrl(context, "https://www.health-insurer.example/diabetes/intro")
	}

	companion object
}
