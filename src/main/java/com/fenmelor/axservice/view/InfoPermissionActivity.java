/*
 * Screen explaining the location permission, shown by LoginActivity under request 400 when fine
 * location is not granted. Both buttons hand their clicks to PermissionClickListener, told apart
 * by mode 0 for accepting and 1 for hiding the message, and the result they set decides what
 * LoginActivity does next.
 */
package com.fenmelor.axservice.view;

import app.listeners.BaseActivity;
import app.listeners.PermissionClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenmelor.axservice.R;

public class InfoPermissionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_permission);
        applyPadding();

        Button btnAceptarPermiso = findViewById(R.id.button);
        btnAceptarPermiso.setOnClickListener(new PermissionClickListener(this, 0));

        Button btnOcultarMsg = findViewById(R.id.button2);
        btnOcultarMsg.setOnClickListener(new PermissionClickListener(this, 1));
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.container);
    }

}
