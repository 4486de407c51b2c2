package app.login

import android.content.Context

/**
 * Downloads the user data after a PIN login, showing the given text in the task dialog.
 */
class PinDownloadingDataTask(context: Context, dialogTextResource: Int) :
    UserDataTask(context, dialogTextResource)
