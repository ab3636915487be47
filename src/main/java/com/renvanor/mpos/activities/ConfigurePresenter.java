package com.renvanor.mpos.activities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvanor.mpos.entities.CustomKey;

/**
 * Holds the configure screen's validation and save rules. All UI work goes through ConfigureView.
 */
public class ConfigurePresenter {
    private final ConfigureView view;

    /**
     * The constructor already calls back into the view, so its toolbar and widgets must be ready
     * when the presenter is created.
     */
    public ConfigurePresenter(ConfigureView view) {
        this.view = view;
        init();
    }

    private void init() {
        view.setupToolbar();
        view.setupListeners();
    }

    /**
     * Validates all form inputs
     * @return true if all inputs are valid, false otherwise
     */
    private boolean validateInputs() {
        // Check URL
        if (view.getUrl().isEmpty()) {
            // Checks stop at the first failure, so only one error is shown at a time. The order is
            // URL, shop ID, then password.
            view.showUrlRequired();
            return false;
        }

        // Check Shop ID
        if (view.getShopId().isEmpty()) {
            view.showShopIdRequired();
            return false;
        }

        // Check Password
        if (!view.isPasswordValid()) {
            view.showPasswordRequired();
            return false;
        }

        return true;
    }

    /**
     * Handles the validation and saving of configuration.
     * Performs all validation checks and saves configuration if valid.
     */
    public void saveConfiguration() {
        // Validate all inputs first
        if (!validateInputs()) {
            return;
        }

        // Check if connection was tested
        if (!view.isConnectionTested()) {
            // Saving requires a tested connection. Connecting itself does not.
            view.showConnectionRequired();
            return;
        }

        // All validations passed, save configuration
        String url = view.getUrl();
        String shopId = view.getShopId();
        String password = view.getPassword();

        view.saveConfiguration(url, shopId, password);

        // Only the URL and shop ID are recorded as crash keys, after the save. The password is
        // not.
        FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.WEB_SERVICE_URL.toString(), url);
        FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.WEB_SHOP_ID.toString(), shopId);
    }

    /**
     * Handles the connect button click.
     * Validates inputs before attempting to connect.
     */
    public void onConnectClicked() {
        // Validate basic inputs before allowing connection attempt
        if (validateInputs()) {
            view.connect();
        }
    }
}
