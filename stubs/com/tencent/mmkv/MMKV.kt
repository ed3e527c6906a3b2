// A stand-in for MMKV, whose served package loads Android native code that cannot run on the JVM.
// It keeps the key-value pairs in the app's SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val preferences: SharedPreferences) {
    fun decodeString(key: String): String? = preferences.getString(key, null)

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    companion object {
        private var preferences: SharedPreferences? = null

        @JvmStatic
        fun initialize(context: Context) {
            preferences = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun defaultMMKV(): MMKV? = preferences?.let { MMKV(it) }
    }
}
