/*
 * Names the view ids whose clicks call the annotated method, which takes the clicked View.
 */
package com.zc.jwxsdk.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {
    String[] value();
}
