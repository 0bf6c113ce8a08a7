/*
 * Classifies a reflected method as getter (0), setter (1), remove (2) or clear (3) and derives its
 * storage key. The constructor computes returnType first because both getActionType and
 * getKeyFromMethod read it. Bad signatures fail at construction with IllegalArgumentException.
 */
package com.tools.storage.sp.core

import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale

class MethodInfo(method: Method, args: Array<Any?>?) {

    val returnType: Type = method.genericReturnType
    val actionType: Int = getActionType(method, args)
    val key: String = getKey(method)

    // Action types: 0 getter, 1 setter, 2 remove, 3 clear
    private fun getActionType(method: Method, args: Array<Any?>?): Int {
        var result = -1

        val annotations = method.annotations
        for (annotation in annotations) {
            // Remove or Clear fixes the action outright, skipping every argument and return-type
            // check.
            if (annotation is Remove) {
                result = 2
                break
            }
            if (annotation is Clear) {
                result = 3
                break
            }
        }
        if (result != -1) {
            return result
        }

        if (null != args && args.size > 1) {
            throw methodError(method, "${method.name} method has more than one parameter")
        }

        // A null first argument counts as no argument.
        val hasArgs = null != args && args.isNotEmpty() && null != args[0]
        val hasResult = returnType != Void.TYPE
        val allAnnotations = method.parameterAnnotations

        var hasDefault = false
        for (parameters in allAnnotations) {
            for (parameter in parameters) {
                if (parameter is Default) {
                    hasDefault = true
                }
            }
            if (hasDefault) {
                break
            }
        }

        // A non-null argument with a return value passes only if some parameter carries Default;
        // such a method is then classified as a getter.
        if (hasArgs && !hasDefault && hasResult) {
            throw methodError(method, "Setter method ${method.name} should not have return value")
        }

        // Void return means setter; any other return type means getter.
        result = if (hasResult xor true) 1 else 0

        return result
    }

    private fun getKey(method: Method): String {
        var result = ""

        for (annotation in method.annotations) {
            if (annotation is Key) {
                result = annotation.value.trim()
            }
        }

        // A blank or whitespace-only Key value falls back to the name-derived key.
        if (result.isEmpty()) {
            result = getKeyFromMethod(method)
        }

        return result
    }

    private fun getKeyFromMethod(method: Method): String {
        var methodName = method.name
        // The whole name is lowercased before prefix stripping, e.g. getUserName gives username,
        // isEnabled returning primitive boolean gives enabled, but isEnabled returning a boxed
        // Boolean keeps isenabled.
        methodName = methodName.lowercase(Locale.getDefault())
        when {
            methodName.startsWith("is") && returnType == Boolean::class.javaPrimitiveType -> return methodName.substring(
                2
            )
            methodName.startsWith("get") -> return methodName.substring(3)
            methodName.startsWith("put") -> return methodName.substring(3)
            methodName.startsWith("set") -> return methodName.substring(3)
            methodName.startsWith("remove") -> return methodName.substring(6)
            else -> return methodName
        }
    }

    private fun methodError(method: Method, message: String, vararg args: Any?): RuntimeException {
        var message = message
        // Callers here pass no format args, so their messages are used verbatim.
        if (args.isNotEmpty()) {
            message = String.format(message, *args)
        }
        return IllegalArgumentException(
            method.declaringClass.simpleName + "." + method.name + ":" + message
        )
    }

}
