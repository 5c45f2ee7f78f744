package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/** The app's default store; multiProcess opens it in multi-process mode (read from other processes). */
fun mmkv(multiProcess: Boolean = false): MMKV? =
    MMKV.defaultMMKV(if (multiProcess) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE, null)

fun Context.sharedPreferences(name: String): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)

/** Stores the value as JSON, read back with getString(key) and Gson. */
fun SharedPreferences.Editor.putObject(key: String, value: Any?): SharedPreferences.Editor =
    putString(key, Gson().toJson(value))
