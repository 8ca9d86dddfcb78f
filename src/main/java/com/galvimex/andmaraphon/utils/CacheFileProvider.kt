/*
 * Serves JPEG files from a "sharing" folder in the app cache to other apps, read-only.
 * createImageUri turns a file name into a content URI. openFile maps that URI's last segment back
 * to "<name>.jpeg" in the folder and rejects paths that resolve outside it. Insert, update, delete
 * and query do nothing.
 */
package com.galvimex.andmaraphon.utils

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class CacheFileProvider : ContentProvider() {

    companion object {

        const val FILE_DIRECTORY = "sharing"

        const val AUTHORITY = "com.aso.marathon2021.util.share.provider"

        /**
         * The path becomes a single encoded segment, so openFile reads it back via
         * lastPathSegment. For example, "photo1" resolves to cache/sharing/photo1.jpeg.
         */
        fun createImageUri(path: String): Uri {
            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath(path)
                .build()
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val baseDirectory = File(context!!.cacheDir, FILE_DIRECTORY).canonicalFile
        val file = File(baseDirectory, "${uri.lastPathSegment}.jpeg").canonicalFile
        // Comparing canonical paths with a trailing separator rejects "../" escapes and sibling
        // folders such as "sharing2".
        if (!file.path.startsWith(baseDirectory.path + File.separator)) {
            throw FileNotFoundException(uri.toString())
        }
        // Opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(
            file, ParcelFileDescriptor.MODE_READ_ONLY
        )
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri) = "image/jpeg"

    override fun insert(uri: Uri, values: ContentValues?) = null

    override fun onCreate() = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ) = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ) = 0
}
