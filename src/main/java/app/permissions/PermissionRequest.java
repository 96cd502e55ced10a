package app.permissions;

import androidx.appcompat.app.AppCompatActivity;

import app.alarms.PermissionExplanationDialog;
import app.listeners.PermissionRationaleAction;

import java.util.ArrayList;

/**
 * A runtime permission request in progress. BaseActivity.onRequestPermissionsResult matches it by
 * request code; entries line up with permissions index by index.
 */
public final class PermissionRequest {
    public AppCompatActivity activity;
    public String[] permissions;
    public ArrayList<PermissionEntry> entries;
    public PermissionRationaleAction onGranted;
    public PermissionRationaleAction onDenied;
    public PermissionExplanationDialog rationaleDialog;
    public int requestCode;
}
