/*
 * Extension that looks up a NavController from an Activity by view id.
 */
package androidx.navigation

import android.app.Activity

fun Activity.findNavController(viewId: Int): NavController = Navigation.findNavController(this, viewId)
