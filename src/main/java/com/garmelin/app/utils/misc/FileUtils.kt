/*
 * Helpers for image files: getImageFile creates an empty file with a timestamped name in a
 * directory, the Base64 helpers turn the bytes at a URI path into a Base64 string and back, and
 * getImageExtension takes the extension from a URI path. getImageUriAsBase64 reads the file
 * through getFileAsBytesArray, and the object keeps no state between calls.
 */
package com.garmelin.app.utils.misc

import android.net.Uri
import android.util.Base64
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

    fun getImageFile(fileDir: File, extension:String? = null): File? {
        // A null extension becomes ".jpg", so a caller who passes an extension must include the
        // leading dot.
        val fileExtension = extension ?: ".jpg"
        return try {
            val fileName = this.getFileName() + fileExtension
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val currentFile = File(fileDir, fileName)
            currentFile.createNewFile()
            currentFile
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun getFileName(): String {
        return "IMG_" + getTimestamp()
    }

    private fun getTimestamp(): String {
        // The milliseconds keep names made within the same second apart, and a new formatter is
        // built on each call.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
        return sdf.format(Date())
    }

    @Throws(Exception::class)
    fun getImageUriAsBase64(uri: Uri): String? =
        uri.path?.let { path ->
            val file = File(path)
            val fileAsBytesArray = getFileAsBytesArray(file)
            Base64.encodeToString(fileAsBytesArray, Base64.DEFAULT)
        }

    @Throws(Exception::class)
    fun getImageBase64AsByArray(base64: String?): ByteArray? =
        base64?.let{base64StringImage ->
            Base64.decode(base64StringImage, Base64.DEFAULT)
        }

    @Throws(Exception::class)
    fun getFileAsBytesArray(file : File): ByteArray {
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        val buf = BufferedInputStream(FileInputStream(file))
        buf.read(bytes, 0, bytes.size)
        buf.close()
        return bytes
    }

    fun getImageExtension(uriImage: Uri): String {
        var type: String? = null
        try {
            uriImage.path?.let {
                // Only a dot after the last slash counts: "/x/pic.png" gives "png", while "/a.b/c"
                // leaves type null and falls back to jpg.
                if (it.lastIndexOf(".") > it.lastIndexOf("/")) {
                    type = it.substring(it.lastIndexOf(".") + 1)
                }
            }
        } catch (e: Exception) {

        }

        // Falls back to jpg when the path has no usable extension
        if (type == null || type!!.isEmpty())
            type = "jpg"

        return ".$type"
    }
}
