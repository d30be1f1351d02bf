/*
 * Checks whether a Uri can be opened for reading, then closes the stream at once. Uris with a
 * scheme go through the content resolver, and the rest are read as plain file paths. A
 * FileNotFoundException gives false, while other IOExceptions reach the caller.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class UriUtils {
    companion object {
        @Throws(IOException::class)
        fun canOpen(context: Context, uri: Uri): Boolean {
            try {

                // Without a scheme, the whole Uri string is taken as the file path.
                val inputStream: InputStream? = if (hasScheme(uri)) {
                    context.contentResolver.openInputStream(uri)
                } else {
                    val urlPath = uri.toString()
                    val file = File(urlPath)
                    FileInputStream(file)
                }

                // The resolver may return null, which counts as not openable.
                if (inputStream != null) {
                    inputStream.close()
                    return true
                }
            } catch (e: FileNotFoundException) {
                // Do nothing.
            }

            return false
        }

        fun hasScheme(uri: Uri): Boolean {
            return !TextUtils.isEmpty(uri.scheme)
        }
    }

}
