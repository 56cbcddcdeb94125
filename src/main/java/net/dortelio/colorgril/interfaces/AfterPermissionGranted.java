/*
 * Method annotation kept at runtime so reflection can read it; value() is required and has no
 * default.
 */
package net.dortelio.colorgril.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记权限授予后执行的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AfterPermissionGranted
{

    int value();

}
