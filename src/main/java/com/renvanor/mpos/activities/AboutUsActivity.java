/*
 * Builds a static info screen. After the shared content layout is set up, it fills the toolbar and
 * three text views, then only reacts to back and home. The version label joins LanguageManager's
 * localized prefix with versionName, and the build label joins another prefix with the long
 * version code. onCreate and onDestroy log a matching pair of events through EventLogManager.
 */
package com.renvanor.mpos.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

/**
 * Shows the application name with its version and build, read from the installed package.
 */
public class AboutUsActivity extends BaseNfcActionbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_about_us);
        EventLogManager.getInstance(this).logEvent(4, AboutUsActivity.class.getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        findViewById(R.id.txtHome).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.txtToolbarTitle)).setText(LanguageManager.getInstance().getAboutUs());

        ((TextView) findViewById(R.id.txtAppName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // Defaults shown when the package lookup fails: an empty version name and build 0.
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            // PackageInfoCompat returns the full long version code on every API level.
            versionCode = PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txtVersion)).setText(LanguageManager.getInstance().getVersion() + " " + versionName);
        ((TextView) findViewById(R.id.txtBuild)).setText(LanguageManager.getInstance().getBuild() + " " + versionCode);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Applied after finish so the exit uses the shared finish transition; the home button
        // takes this same path.
        Global.overrideFinishTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, AboutUsActivity.class.getSimpleName());
    }
}
