package com.tools.storage.sp

import android.content.Context
import android.content.SharedPreferences
import com.tools.BaseApp
import com.tools.storage.sp.core.MethodInfo
import com.tools.storage.sp.core.SpName
import java.lang.reflect.Proxy

/**
 * Implements a preference interface: the file is its @SpName (else the class name), and each method
 * gets, puts, removes or clears as MethodInfo reads it.
 */
object SharePreferencesStorage {

    /**
     * With an [owner] (an account's uuid), the file is that owner's own: "<SpName>_<owner>".
     */
    fun <T> createStorageInstance(clazz: Class<T>, owner: String? = null): T {
        val baseName = clazz.getAnnotation(SpName::class.java)?.value ?: clazz.name
        val spName = if (owner.isNullOrEmpty()) baseName else "${baseName}_$owner"
        val sp = BaseApp.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE)
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "${clazz.name}@$spName"
                }
            }
            val info = MethodInfo(method, args)
            when (info.actionType) {
                0 -> get(sp, info, args?.getOrNull(0))
                1 -> {
                    put(sp.edit(), info.key, args?.getOrNull(0)).apply()
                    null
                }
                2 -> {
                    sp.edit().remove(info.key).apply()
                    null
                }
                else -> {
                    sp.edit().clear().apply()
                    null
                }
            }
        } as T
    }

    private fun get(sp: SharedPreferences, info: MethodInfo, default: Any?): Any? {
        val key = info.key
        return when (info.returnType) {
            String::class.java -> sp.getString(key, default as String?)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> sp.getInt(key, default as Int? ?: 0)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> sp.getLong(key, default as Long? ?: 0L)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> sp.getBoolean(key, default as Boolean? ?: false)
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> sp.getFloat(key, default as Float? ?: 0f)
            else -> throw IllegalArgumentException("${info.returnType} is not a preference type")
        }
    }

    private fun put(editor: SharedPreferences.Editor, key: String, value: Any?): SharedPreferences.Editor {
        return when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("${value.javaClass} is not a preference type")
        }
    }
}
