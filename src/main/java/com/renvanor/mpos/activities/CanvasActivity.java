/*
 * Shows a toolbar-only screen that reuses the Bluetooth device layout and its title text. It hides
 * the toolbar image and home label and disables the home button, and it contains no Bluetooth
 * logic. Only the toolbar and title view are bound.
 */
package com.renvanor.mpos.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

public class CanvasActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    CustomTextView txtTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enableEdgeToEdgeIntoScreen runs before super.onCreate, in the same order as in
        // BluetoothWrapperActivity.
        Utils.enableEdgeToEdgeIntoScreen(CanvasActivity.this,false);
        super.onCreate(savedInstanceState);
        // Because the layout is shared with BluetoothWrapperActivity, the toolbar and txtTitle ids
        // resolve through it; its RecyclerView is inflated but not bound here.
        setContentView(R.layout.activity_bluetooth_wrapper);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.toolbar_bg));
        txtTitle.setText(LanguageManager.getInstance().getBluetoothDevices());
        toolbar.findViewById(R.id.imgToolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.txtHome).setVisibility(View.GONE);
        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setHomeButtonEnabled(false);
    }
}
