/*
 * Records in preferences that the rating dialog has been handled for the hard-coded version
 * "7.4.2" and turns each stop into a one-shot show request. onStop arms showPending. isActive
 * reads the request together with isReady and then clears it. onStart writes the version, so every
 * later isReady check compares equal.
 */
package app.rating

import android.util.Log
import app.contract.ViewLifecycle
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import org.koin.core.component.KoinComponent

/**
 * Controls visibility of the rating dialog, which is shown at most once per app version.
 */
    class RatingVisController(
        private val storageController: PreferenceManager
    ) :
        ViewLifecycle,
        KoinComponent {

        companion object {
            private const val TAG = "RatingVisControllerImpl"
            private const val RATING_DIALOG_SHOWN =
                "com.selnovo.dovera.mp.rating.system.data.RATING_DIALOG_SHOWN"
        }

        /**
         * Set only by onStop and reset on each read of isActive, so one stop gives at most one
         * true result.
         */
        private var showPending = false

        override fun onStart() {
            val currentVersion = "7.4.2"

            Log.d(TAG, "Stored: $currentVersion")
            // Written on every start, whether or not the dialog was shown.
            storageController.saveString(RATING_DIALOG_SHOWN, currentVersion)
        }

        // The pending request is consumed by every check
        override val isActive: Boolean
            get() = (showPending && !isReady).also {
                showPending = false
            }

        override fun onStop() {
            showPending = true
        }

        override val isReady: Boolean get() {
            val currentVersion = "7.4.2"
            val storedVersion =
                storageController.getString2(RATING_DIALOG_SHOWN, "")

            Log.d(TAG, "Found: $storedVersion, current version: $currentVersion")

            return storedVersion == currentVersion
        }
    }
