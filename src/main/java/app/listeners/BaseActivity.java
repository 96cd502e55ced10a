package app.listeners;

import androidx.core.view.ViewCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.alert.AlertParams;
import app.dialog.AlertDialogBuilder;

import android.content.pm.PackageManager;
import android.view.View;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.view.InfoPermissionActivity;

import app.alarms.PermissionExplanationDialog;
import app.permissions.PermissionDialogResult;
import app.permissions.PermissionRequest;

/**
 * BaseActivity centraliza la lógica común para:
 * - Aplicar padding considerando insets del sistema.
 * - Procesar la respuesta a solicitudes de permisos en tiempo de ejecución.
 * Las subclases deben definir el elemento raíz (rootView) que se usará como base.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Solicitud de permisos en curso */
    public PermissionRequest permissionRequest;

    /** Devuelve la vista raíz sobre la cual aplicar padding */
    public abstract View getRootView();

    /**
     * Aplica padding dinámico al root view tomando en cuenta las barras del sistema.
     */
    public final void applyPadding() {
        // A null root view leaves padding untouched and installs no listener.
        View rootView = getRootView();
        if (rootView == null) return;

        // Padding extra definido en dimens.xml
        int extraPadding = getResources().getDimensionPixelSize(R.dimen.activity_extra_padding);

        // Guarda padding original del xml como padding base
        int basePadding = rootView.getPaddingLeft();
        // The base padding is read once, here. A second call would capture padding that already
        // holds insets and extra, and add them again.
        int baseTopPadding = rootView.getPaddingTop();
        int baseRightPadding = rootView.getPaddingRight();
        int baseBottomPadding = rootView.getPaddingBottom();

        // Aplica el listener de insets para ajustar padding
        InsetPaddingListener insetsListener = new InsetPaddingListener(
                basePadding,
                extraPadding,
                baseTopPadding,
                baseRightPadding,
                baseBottomPadding
        );

        // The listener keeps the captured base values, so later inset changes recompute from the
        // XML padding and never stack.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
    }

    /**
     * Callback cuando el usuario responde a una solicitud de permisos.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes pass through to super only.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionRequest != null && permissionRequest.requestCode == requestCode) {
            // Index i must line up with the entries order. PermissionClickListener builds both
            // arrays from the same pending list. Empty result arrays skip the loop and reach
            // onGranted.
            for (int i = 0; i < permissions.length; i++) {
                // Only the first denied permission decides the outcome. The remaining results are
                // not looked at.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // Si el permiso fue denegado y se necesita una explicación, mostrar diálogo
                    if (permissionRequest.entries.get(i).shouldShowRationale) {
                        // The rationale dialog replaces onDenied. When it is null, the flow falls
                        // through to onDenied.
                        PermissionExplanationDialog dialog = permissionRequest.rationaleDialog;
                        if (dialog != null) {
                            InfoPermissionActivity activity = (InfoPermissionActivity) dialog.activity;
                            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
                            AlertParams builderParams = dialogBuilder.params;
                            builderParams.title = builderParams.context.getText(R.string.msgTituloDialogPermisosRequeridos);
                            builderParams.message = dialog.message;
                            builderParams.positiveButtonText = builderParams.context.getText(R.string.ok);
                            builderParams.positiveButtonListener = new PermissionDialogResult(2, activity);
                            builderParams.cancelable = false;
                            dialogBuilder.create().show();
                            // Returning here means neither onDenied nor onGranted runs for this
                            // result.
                            return;
                        }
                    }
                    // Caso contrario, ejecutar acción de denegado
                    PermissionRationaleAction onDenied = permissionRequest.onDenied;
                    if (onDenied != null)
                        onDenied.handleResult();
                    // A single denial ends handling, so onGranted never runs alongside onDenied.
                    return;
                }
            }
            // Si todos los permisos fueron otorgados, ejecutar acción exitosa
            PermissionRationaleAction onGranted = permissionRequest.onGranted;
            if (onGranted != null)
                onGranted.handleResult();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
