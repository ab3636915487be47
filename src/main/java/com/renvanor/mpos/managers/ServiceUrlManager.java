/*
 * Keeps one shared base URL for the back office and joins it with a request's service name; reads
 * and writes of the URL are synchronized on the instance.
 */
package com.renvanor.mpos.managers;

/**
 * Holds the configured back-office service URL. Each request goes to that URL followed by the
 * request's service name.
 */
public class ServiceUrlManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ServiceUrlManager instance;
    private String serviceUrl;

    public static ServiceUrlManager getInstance() {
        if (instance == null) {
            synchronized (ServiceUrlManager.class) {
                if (instance == null) {
                    instance = new ServiceUrlManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public synchronized String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * Null while no service URL is set, so no request is sent.
     */
    public synchronized String getServiceUrl(RequestType requestType) {
        if (serviceUrl == null || serviceUrl.trim().isEmpty()) {
            return null;
        }
        String base = serviceUrl.trim();
        // Only one trailing slash is removed: base/ gives base/LoginCashier, while base// still
        // gives base//LoginCashier.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + requestType.getServiceName();
    }
}
