/*
 * Names the layout that an activity, dialog or custom view inflates as its content.
 */
package com.zc.jwxsdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Content {
    String value();
}
