/*
 * Declares the calls a screen answers to: loading, content, dialogs, errors, retry, state restore,
 * back press and lifecycle.
 */
package app.bankaccount

import android.os.Bundle

interface ScreenView {

    fun showLoading()

    fun hideLoading()

    fun showContent()

    fun dismissDialog()

    fun showDialog()

    fun clearErrors()

    fun onRetry()

    fun restoreState(savedInstanceState: Bundle?)

    fun onBackPressed()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
