/*
 * Stand-in for PermissionsDispatcher's @NeedsPermission annotation, under the name the code gives it (the served
 * 4.x is AndroidX-based and cannot sit with support 28): marks the method to run once the permissions are granted.
 * No processor reads it; the hand-written dispatcher (permission/PermissionHelper) calls the marked methods.
 */
package a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface c {
    String[] a();
}
