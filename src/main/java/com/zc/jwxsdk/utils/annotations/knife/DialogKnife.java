/*
 * Builds annotated screens: inflates the layout that @Content names, binds each @ViewField field
 * to the view with that id, and makes a click on each @Click id call its method. Dialogs,
 * JWXBaseActivity and the custom views all go through inflate and bind; a class without @Content
 * is left alone. Fields and methods are looked up on the class and its SDK superclasses, private
 * ones included.
 */
package com.zc.jwxsdk.utils.annotations.knife;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DialogKnife {

    public static void inject(Dialog dialog) {
        View root = inflate(dialog, dialog.getContext(), null);
        if (root != null) {
            dialog.setContentView(root);
            bind(dialog, root);
        }
    }

    /**
     * Drops the bound views, so a dismissed dialog keeps no view alive.
     */
    public static void unbind(Dialog dialog) {
        for (Class<?> cls = dialog.getClass(); isSdkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(ViewField.class)) {
                    set(field, dialog, null);
                }
            }
        }
    }

    /**
     * Inflates the target's @Content layout, attached to parent when one is given. Returns null
     * when the class names no layout.
     */
    public static View inflate(Object target, Context context, ViewGroup parent) {
        Content content = target.getClass().getAnnotation(Content.class);
        if (content == null) {
            return null;
        }
        return LayoutInflater.from(context).inflate(ResourceUtils.getResId("layout", content.value()), parent, parent != null);
    }

    public static void bind(Object target, View root) {
        for (Class<?> cls = target.getClass(); isSdkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewField viewField = field.getAnnotation(ViewField.class);
                if (viewField != null) {
                    set(field, target, root.findViewById(ResourceUtils.getResId("id", viewField.value())));
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                Click click = method.getAnnotation(Click.class);
                if (click == null) {
                    continue;
                }
                method.setAccessible(true);
                for (String id : click.value()) {
                    View view = root.findViewById(ResourceUtils.getResId("id", id));
                    if (view != null) {
                        view.setOnClickListener(v -> invoke(method, target, v));
                    }
                }
            }
        }
    }

    private static boolean isSdkClass(Class<?> cls) {
        return cls != null && !cls.getName().startsWith("android.");
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invoke(Method method, Object target, View view) {
        try {
            method.invoke(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
