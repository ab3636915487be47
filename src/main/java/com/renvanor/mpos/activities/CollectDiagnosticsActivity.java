/*
 * Runs a screen that switches diagnostic event tracing on and later uploads the collected logs. On
 * creation, the persisted START_EVENT_TRACKING flag picks one of two states: idle, showing Start,
 * or tracing, showing Upload and a restart link. Start opens a dialog, and one of its callbacks
 * stores the flag and begins tracking. Upload sends the files, starts the upload service and turns
 * tracing off; the restart link only discards logs. Each handler writes the flag and sets the
 * three controls' visibility together, so the screen matches what the next launch will show.
 */
package com.renvanor.mpos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.asynctasks.UploadLogsService;
import com.renvanor.mpos.controls.ShowAppTracingDialog;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.UploadFirebaseFilesManager;
import com.renvanor.mpos.utils.Utils;

/**
 * The annotated fields stay null until ButterKnife.bind runs in onCreate.
 */
public class CollectDiagnosticsActivity extends BaseNfcActionbarActivity {
    @BindView(R.id.txtToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnStart)
    CustomButton btnStart;
    @BindView(R.id.btnUpload)
    CustomButton btnUpload;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvRestartDiagnostics)
    TextView tvRestartDiagnostics;

    /**
     * This is built from the application context rather than from the activity itself, and is used
     * only by the Upload handler.
     */
    private UploadFirebaseFilesManager uploadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so it acts on the window before any
        // layout is attached.
        Utils.enableEdgeToEdgeIntoScreen(this, true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_diagnostics);
        // Binding must follow setContentView, because the ids are resolved in that layout.
        // setupViews dereferences the bound fields, so it has to come after this.
        ButterKnife.bind(this);

        uploadManager = new UploadFirebaseFilesManager(getApplicationContext());

        setupViews();
    }

    private void setupViews() {
        tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.header_1_grey_bg));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The flag defaults to false when never stored, so a first launch opens in the idle state
        // with only Start visible.
        boolean isTracing = Prefs.getBooleanOrDefault("START_EVENT_TRACKING", false);
        if(isTracing) {
            tvMessage.setText(R.string.we_will_begin_to_collect_logs_please_tap_upload_logs_to_get_started_this_may_take_a_few_minutes_and_will_use_network_data);
            btnUpload.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
            tvRestartDiagnostics.setVisibility(View.VISIBLE);
        }
        else {
            btnUpload.setVisibility(View.GONE);
            btnStart.setVisibility(View.VISIBLE);
            tvMessage.setText(R.string.please_run_this_only_if_your_support_representative_has_asked_you_to);
            tvRestartDiagnostics.setVisibility(View.GONE);
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowAppTracingDialog(CollectDiagnosticsActivity.this,
                        false,
                        new ShowAppTracingDialog.ShowAppTracingDialogListener() {
                    @Override
                        public void onCancel() {
                            // The flag is stored before tracking starts, and the screen then takes
                            // the same tracing state setupViews builds when the flag is already
                            // true.
                            Prefs.putBoolean("START_EVENT_TRACKING", true);
                            EventLogManager.getInstance(CollectDiagnosticsActivity.this).startTracking();
                            tvMessage.setText(R.string.we_will_begin_to_collect_logs_please_tap_upload_logs_to_get_started_this_may_take_a_few_minutes_and_will_use_network_data);
                            btnUpload.setVisibility(View.VISIBLE);
                            btnStart.setVisibility(View.GONE);
                            tvRestartDiagnostics.setVisibility(View.VISIBLE);
                        }

                    @Override
                        public void onTurnOff() {
                            Prefs.putBoolean("START_EVENT_TRACKING", false);
                        }
                    }).show();

            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is reset to idle before the uploads begin. Both stored flags are then
                // set to false, so a relaunch also opens idle. Tracking is stopped before logging
                // is reset, so collection has ended by the time the logs are cleared.
                btnUpload.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                tvRestartDiagnostics.setVisibility(View.GONE);
                tvMessage.setText(R.string.please_run_this_only_if_your_support_representative_has_asked_you_to);
                uploadManager.uploadFiles();
                startService(new Intent(CollectDiagnosticsActivity.this, UploadLogsService.class));
                Prefs.putBoolean("START_EVENT_TRACKING", false);
                Prefs.putBoolean("show_app_tracing_alert", false);
                EventLogManager.getInstance(CollectDiagnosticsActivity.this).stopTracking();
                EventLogManager.getInstance(CollectDiagnosticsActivity.this).resetLogging();
            }
        });

        tvRestartDiagnostics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This applies the same idle reset as Upload, but with no upload, no service start
                // and no stopTracking call; only resetLogging reaches the manager.
                btnUpload.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                tvRestartDiagnostics.setVisibility(View.GONE);
                tvMessage.setText(R.string.please_run_this_only_if_your_support_representative_has_asked_you_to);
                Prefs.putBoolean("START_EVENT_TRACKING", false);
                Prefs.putBoolean("show_app_tracing_alert", false);
                EventLogManager.getInstance(CollectDiagnosticsActivity.this).resetLogging();
            }
        });
    }
}
