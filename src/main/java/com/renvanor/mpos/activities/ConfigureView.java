/*
 * The presenter drives a configuration screen through this interface. ConfigurePresenter calls
 * setupToolbar and setupListeners on construction, reads the getters to validate input, and calls
 * connect or saveConfiguration only after its checks pass.
 */
package com.renvanor.mpos.activities;

public interface ConfigureView {
    // View state getters
    String getUrl();
    String getShopId();
    String getPassword();
    boolean isConnectionTested();
    boolean isPasswordValid();

    // View actions
    void showUrlRequired();
    void showShopIdRequired();
    void showPasswordRequired();
    void showConnectionRequired();
    void saveConfiguration(String url, String shopId, String password);
    void connect();
    void setupToolbar();
    void setupListeners();
}
