package app.permissions;

/** One permission of a PermissionRequest and whether the system asks for its rationale. */
public final class PermissionEntry {
    public String permission;
    public boolean shouldShowRationale;
}
