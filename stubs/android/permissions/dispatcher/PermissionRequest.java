/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (com.github.permissions-dispatcher; the served 4.x is
 * AndroidX-based and cannot sit with support 28): what a rationale prompt answers with.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
