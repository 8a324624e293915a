/*
 * Tells whether an optional library is on the class path, without initializing its class.
 */
package com.zc.jwxsdk.utils;

public abstract class ClassUtils {
    public static boolean isClassPresent(String name) {
        try {
            Class.forName(name, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
