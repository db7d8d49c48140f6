/*
 * Stand-in for PermissionsDispatcher's @RuntimePermissions annotation, under the name the code gives it (the served
 * 4.x is AndroidX-based and cannot sit with support 28): marks a class whose permissions are dispatched. No
 * processor reads it; the hand-written dispatcher (permission/PermissionHelper) does the work.
 */
package a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface j {
}
