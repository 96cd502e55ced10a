package app.permissions;

/**
 * A runtime permission request in progress. BaseActivity.onRequestPermissionsResult matches it by
 * request code; entries line up with permissions index by index.
 */
public final class PermissionRequest {
    public Object activity;
    public Object permissions;
    public Object entries;
    public Object onGranted;
    public Object onDenied;
    public Object rationaleDialog;
    public int requestCode;
}
