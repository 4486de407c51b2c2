/*
 * Looks up a content URI's display name through the content resolver. It returns an empty string
 * when the query gives no cursor, there is no name column, or the name is null.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

fun Uri.readDisplayName(context: Context) : String {
    context.contentResolver.query(this, null, null, null, null, null)
        ?.use { cursor ->

            cursor.moveToFirst()
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0) {
                // Returning from inside use still closes the cursor.
                return cursor.getString(nameIndex) ?: ""
            }
    }
    return ""
}
