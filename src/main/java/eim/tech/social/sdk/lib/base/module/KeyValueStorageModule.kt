/*
 * Saves and reads typed values in a private SharedPreferences file named "sp_data", which is
 * opened lazily on first use. putValue chooses how to store a value from its runtime type, and
 * getValue chooses how to read it from the runtime type of the default. A read should therefore
 * pass a default of the same type that was written. Doubles and byte arrays are stored as strings,
 * and any other object as Gson JSON. Every write calls apply, so it is asynchronous.
 */
package eim.tech.social.sdk.lib.base.module

import android.app.Application
import android.content.SharedPreferences
import android.util.Base64
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater

class KeyValueStorageModule(
    app: Application
) : BaseModule(app) {
    private val sp by lazy {
        app.getSharedPreferences("sp_data", Application.MODE_PRIVATE)
    }

    fun putValue(key: String, newValue: Any) {
        when (newValue) {
            is Int -> sp.edit().putInt(key, newValue).apply()
            is Boolean -> sp.edit().putBoolean(key, newValue).apply()
            is Float -> sp.edit().putFloat(key, newValue).apply()
            // SharedPreferences has no double type, so doubles are kept as strings
            is Double -> sp.edit().putString(key, newValue.toString()).apply()
            is Long -> sp.edit().putLong(key, newValue).apply()
            is String -> sp.edit().putString(key, newValue).apply()
            // Base64, so bytes that are not valid text come back unchanged
            is ByteArray -> sp.edit().putString(key, Base64.encodeToString(newValue, Base64.NO_WRAP)).apply()
            else -> sp.edit().putString(key, GsonInstanceCreater.defaultGson.toJson(newValue)).apply()
        }
    }

    fun <T> getValue(key: String, defaultObject: T, clazz: Class<T>? = null): T? {
        // Doubles are read back from text, and text that does not parse returns the default. For
        // example, a stored "abc" read with 1.5 gives 1.5.
        return when (defaultObject) {
            is Int -> sp.getInt(key, defaultObject) as T?
            is Boolean -> sp.getBoolean(key, defaultObject) as T?
            is Float -> sp.getFloat(key, defaultObject) as T?
            is Double -> (sp.getString(key, defaultObject.toString())?.toDoubleOrNull()
                ?: (defaultObject as Double)) as T?
            is Long -> sp.getLong(key, defaultObject) as T?
            is String -> sp.getString(key, defaultObject) as T?
            is ByteArray -> (sp.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: defaultObject) as T?
            else -> {
                // With an object default and no class to decode into, the result is null whatever
                // is stored.
                if (clazz == null) {
                    return null
                }
                // A missing key is read as an empty string before Gson decodes it.
                GsonInstanceCreater.defaultGson.fromJson<T>(sp.getString(key, ""), clazz)
            }
        }
    }

    fun clearAll() {
        sp.edit().clear().apply()
    }

    fun removeValueForKey( key: String) {
        sp.edit().remove(key).apply()
    }

    /**
     * Removes the combined key "${account}_$key", so account "a1" with key "token" removes
     * "a1_token".
     */
    fun removeValueForKey(account: String, key: String) {
        sp.edit().remove("${account}_$key").apply()
    }
}
