/*
 * Serves the current user's number, token and role to callers of ContentProvider.call, reading
 * them from the app database. The insert, query, update and delete overrides return null or 0 and
 * change nothing. getType maps the users and users/# paths to directory and item MIME types
 * through a lazily built UriMatcher.
 */
package com.alberix.huilaidian.merchant

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.alberix.huilaidian.merchant.database.AppDataBase

import kotlinx.coroutines.runBlocking

class UserContentProvider : ContentProvider() {

    /**
     * Built on the first getType call. Codes 0 and 1 here must stay in step with the literal 0 and
     * 1 that getType matches on.
     */
    private val uriMatcher by lazy {
        val AUTHORITY = "com.chengshipay.chengbao.UserProvider"
        val USERS = 0;
        val USER = 1
        val URL_USER = "users"
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        matcher.apply {
            addURI(AUTHORITY, URL_USER, USERS)
            addURI(AUTHORITY, "$URL_USER/#", USER)
        }
        return@lazy matcher
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<out String>?,
        selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    // 同步读取当前用户信息并放入返回的 Bundle
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // runBlocking holds the calling thread until the suspending DAO lookup finishes, so the
        // Bundle is filled before it is returned. Any other method name gets an empty Bundle. When
        // no user is stored, the three keys are still present but hold null values.
        return Bundle().also { bundle ->
            runBlocking {
                if ("getCurrentUserInfo" == method) {
                    val curUser = appDataBase.userDao.findFirstUser()
                    bundle.putString("userNo", curUser?.usrNo)
                    bundle.putString("tokenId", curUser?.tokenId)
                    bundle.putString("role", curUser?.role)
                }
            }
        }
    }


    /**
     * Example: ("dir", "A", "users") gives "vnd.android.cursor.dir/vnd.A.users".
     */
    private fun buildMimeType(flag0: String, flag1: String, flag2: String): String =
        "vnd.android.cursor.$flag0/vnd.${flag1}.$flag2"


    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            UriMatcher.NO_MATCH -> null
            0 -> buildMimeType(
                "dir", "com.chengshipay.chengbao.UserProvider", "users"
            )
            1 -> buildMimeType(
                "item", "com.chengshipay.chengbao.UserProvider", "users"
            )
            else -> null
        }
    }

    /**
     * Fetched on first use in call, not in onCreate.
     */
    private val appDataBase by lazy { AppDataBase.instance }
}
