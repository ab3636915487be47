/*
 * Gson target for the app configuration: AppConfig wraps a Config under the "config" key, Config
 * holds device-wide values and may carry a CommonSetting, which in turn nests printer setups and
 * AdyenData. Readers go through getConfig() and then getCommonSetting(), and the common values
 * apply only while isCommonSettingEnable() is true. Fields bind by their @SerializedName keys, so
 * getter names such as getNFCScanType or getExitPIN can differ from the keys without effect.
 * Absent keys leave primitives at 0 or false and objects or boxed values at null.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.adyenCards.AdyenCards;

import java.io.Serializable;
import java.util.List;

/**
 * The application configuration the server keeps as XML. It is turned into JSON with
 * org.json.XML and read with Gson through ConfigDeserializer.
 */
public class AppConfig implements Serializable {

    /**
     * Null until Gson fills it or setConfig is called; every accessor chain starts here, so a
     * document lacking this key leaves getConfig() null.
     */
    @Expose
    @SerializedName("config")
    private Config config;

    public Config getConfig() {
        return config;
    }

    /**
     * Replaces the whole Config in one step; nothing from the previous Config is merged into the
     * new one.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config implements Serializable {

        /**
         * Primitive, so a config without this key reads as false and the common settings stay off
         * even when commonSetting is present.
         */
        @Expose
        @SerializedName("commonSettingEnable")
        private boolean commonSettingEnable;

        @Expose
        @SerializedName("commonSetting")
        private CommonSetting commonSetting;

        @Expose
        @SerializedName("currency")
        private String currency;

        @Expose
        @SerializedName("nfcScanType")
        private String nfcScanType;

        /**
         * Int with no unit fixed in this class; a missing key gives 0, which cannot be told apart
         * from a configured 0.
         */
        @Expose
        @SerializedName("autoSyncTime")
        private int autoSyncTime;

        /**
         * Boxed Boolean, unlike the other flags, so an absent key stays null; unboxing
         * getPinLoginEnabled() without a null check throws NullPointerException.
         */
        @Expose
        @SerializedName("pinLoginEnabled")
        private Boolean pinLoginEnabled;

        public Boolean getPinLoginEnabled() {
            return pinLoginEnabled;
        }

        /**
         * Same rule as autoSyncTime: an int that is 0 when the key is absent.
         */
        @Expose
        @SerializedName("autoLockTime")
        private int autoLockTime;

        @Expose
        @SerializedName("cardMinLength")
        private int cardMinLength;

        /**
         * Held as long and 0 when the key is absent; this class gives the number no meaning.
         */
        @Expose
        @SerializedName("creditCardType")
        private long creditCardType;

        @Expose
        @SerializedName("exitPin")
        private String exitPin;

        @Expose
        @SerializedName("settingPin")
        private String settingPin;

        @Expose
        @SerializedName("rootLogPath")
        private String rootLogPath;

        /**
         * Long with no unit fixed here, 0 when the key is absent.
         */
        @Expose
        @SerializedName("toastTimeOut")
        private long toastTimeOut;

        /**
         * Primitive, so a config without this key reads as false.
         */
        @Expose
        @SerializedName("showConfirmedPopup")
        private boolean showConfirmedPopup;

        /**
         * Nested object parsed as AdyenCards; null when the key is absent.
         */
        @Expose
        @SerializedName("adyenCards")
        private AdyenCards adyenCards;

        public boolean isCommonSettingEnable() {
            return commonSettingEnable;
        }

        public CommonSetting getCommonSetting() {
            return commonSetting;
        }

        public String getCurrency() {
            return currency;
        }

        public String getNFCScanType() {
            return nfcScanType;
        }

        /**
         * The only setter in Config: it lets nfcScanType be overridden after parsing, and the
         * change lives only in this object.
         */
        public void setNFCScanType(String nfcScanType) {
            this.nfcScanType = nfcScanType;
        }

        public int getAutoSyncTime() {
            return autoSyncTime;
        }

        public int getAutoLockTime() {
            return autoLockTime;
        }

        public int getCardMinLength() {
            return cardMinLength;
        }

        public long getCreditCardType() {
            return creditCardType;
        }

        public String getExitPIN() {
            return exitPin;
        }

        public String getSettingPin() {
            return settingPin;
        }

        public String getRootLogPath() {
            return rootLogPath;
        }

        public long getToastTimeOut() {
            return toastTimeOut;
        }

        public boolean isShowConfirmedPopup() {
            return showConfirmedPopup;
        }

        public AdyenCards getAdyenCards() {
            return adyenCards;
        }
    }

    /**
     * Settings the server can impose on every device. They replace the local preferences only
     * while Config.isCommonSettingEnable() is true.
     */
    public static class CommonSetting implements Serializable {

        /**
         * Null when the key is absent, so readers fall back on their own default.
         */
        @Expose
        @SerializedName("language")
        private String language;

        /**
         * navigateTo, menuLayout, tableDashboardLayout and tableSelectionType are int codes that
         * default to 0 when absent; this class does not check their range.
         */
        @Expose
        @SerializedName("navigateTo")
        private int navigateTo;

        @Expose
        @SerializedName("menuLayout")
        private int menuLayout;

        /**
         * Every switch in CommonSetting is a primitive boolean, so a setting the server omits
         * reads as false rather than null.
         */
        @Expose
        @SerializedName("lockAppExit")
        private boolean lockAppExit;

        @Expose
        @SerializedName("autoLock")
        private boolean autoLock;

        @Expose
        @SerializedName("printingConfirmation")
        private boolean printingConfirmation;

        @Expose
        @SerializedName("showAvailableTable")
        private boolean showAvailableTable;

        @Expose
        @SerializedName("showTableName")
        private boolean showTableName;

        @Expose
        @SerializedName("displayTableName")
        private boolean displayTableName;

        @Expose
        @SerializedName("tableDashboardLayout")
        private int tableDashboardLayout;

        @Expose
        @SerializedName("tableSelectionType")
        private int tableSelectionType;

        @Expose
        @SerializedName("showEPursePayment")
        private boolean showEPursePayment;

        @Expose
        @SerializedName("paymentTerminalEnable")
        private boolean paymentTerminalEnable;

        /**
         * Method names are carried as strings; defaultCardMethod, articleViewMode,
         * defaultPaymentMethod and bluetoothPrinter are null when absent.
         */
        @Expose
        @SerializedName("defaultCardMethod")
        private String defaultCardMethod;

        @Expose
        @SerializedName("articleViewMode")
        private String articleViewMode;

        @Expose
        @SerializedName("defaultPaymentMethod")
        private String defaultPaymentMethod;

        @Expose
        @SerializedName("changePaymentAmount")
        private boolean changePaymentAmount;

        @Expose
        @SerializedName("bluetoothPrinter")
        private String bluetoothPrinter;

        /**
         * Null when absent, so reaching the printer list takes two null checks: this object and
         * its getPrinterSetup().
         */
        @Expose
        @SerializedName("selectedPrintingInstance")
        private SelectedPrintingInstance selectedPrintingInstance;

        /**
         * Null when the common setting carries no terminal data; paymentTerminalEnable is a
         * separate flag that this class does not tie to it.
         */
        @Expose
        @SerializedName("adyenData")
        private AdyenData adyenData;

        public String getLanguage() {
            return language;
        }

        public int getNavigateTo() {
            return navigateTo;
        }

        public int getMenuLayout() {
            return menuLayout;
        }

        public boolean getLockAppExit() {
            return lockAppExit;
        }

        public boolean getAutoLock() {
            return autoLock;
        }

        public boolean getPrintingConfirmation() {
            return printingConfirmation;
        }

        public boolean getShowAvailableTable() {
            return showAvailableTable;
        }

        public boolean isShowTableName() {
            return showTableName;
        }

        public boolean isDisplayTableName() {
            return displayTableName;
        }

        public int getTableDashboardLayout() {
            return tableDashboardLayout;
        }

        public int getTableSelectionType() {
            return tableSelectionType;
        }

        public boolean isShowEPursePayment() {
            return showEPursePayment;
        }

        public boolean isPaymentTerminalEnable() {
            return paymentTerminalEnable;
        }

        public String getDefaultCardMethod() {
            return defaultCardMethod;
        }

        public String getArticleViewMode() {
            return articleViewMode;
        }

        public String getDefaultPaymentMethod() {
            return defaultPaymentMethod;
        }

        public boolean getChangePaymentAmount() {
            return changePaymentAmount;
        }

        public String getBluetoothPrinter() {
            return bluetoothPrinter;
        }

        public SelectedPrintingInstance getSelectedPrintingInstance() {
            return selectedPrintingInstance;
        }

        public AdyenData getAdyenData() {
            return adyenData;
        }
    }

    /**
     * Wraps the "printerSetup" list one level down, matching the nesting in the config JSON; the
     * list is null when the key is absent.
     */
    public static class SelectedPrintingInstance implements Serializable {

        @Expose
        @SerializedName("printerSetup")
        private List<PrinerSetup> printerSetup;

        public List<PrinerSetup> getPrinterSetup() {
            return printerSetup;
        }
    }
}
