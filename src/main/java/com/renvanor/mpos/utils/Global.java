/*
 * Holds app-wide string constants such as keys, status and action words, the algorithm name used
 * for key derivation, and reservation type names. It also has helpers that apply the app's
 * activity and fragment animations. Every field is public static and, apart from
 * REQUIRED_PERMISSIONS, not final, so any class can read or reassign it. PROGRESS_SHOWN and
 * selectedDashboardPage serve as mutable state shared across screens. The transition helpers take
 * a Context that must be an Activity.
 */
package com.renvanor.mpos.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentTransaction;

import com.gantner.recreatex.mpos.adyen.R;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public class Global {

    public static String EMPLOYEE_ROLE = "EMPLOYEE";
    public static String SELECTED_TABLE_KEY = "selected_table";
    public static String TABLE_ID_KEY = "table_id";
    public static String ARTICLE_ID_KEY = "article_id";
    public static String RECALCULATE_BASKET_REQUEST_KEY = "recalculate_basket_req";
    public static String RECALCULATE_BASKET_RESPONSE_KEY = "recalculate_basket_res";
    public static String ARTICLE_NAME_KEY = "article_name";
    public static String POS_NAME_KEY = "pos_name";
    public static String TABLE_SALES_KEY = "table_sales";
    public static String SELECTED_TABLE_IDS_KEY = "selected_table_ids";
    public static String ITEM_KEY = "Item";
    public static String TABLE_SALE_ID_KEY = "table_sale_id";
    // Same string as TABLE_SALE_ID_KEY, so both names address one entry wherever they are used as
    // keys.
    public static String TABLE_SALE_ID_EXTRA_KEY = "table_sale_id";
    public static String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";
    // Despite the suffix names, each value is the whole zero GUID followed by one letter, 37
    // characters in all.
    public static String GUID_V_SUFFIX = Global.EMPTY_GUID + "v";
    public static String GUID_G_SUFFIX = Global.EMPTY_GUID + "g";
    public static String PERSON_NAME_KEY = "personName";
    public static String CUSTOMER_ID_KEY = "customerId";
    public static String PERSON_CARD_ID_KEY = "personCardId";
    public static String PERSON_EMAIL_KEY = "personEmail";
    public static String CUSTOMER_MF_CODE = "KLANT-MF";
    public static String MF_CODE = "MF";
    public static String START_CUSTOMER_SELECTION_KEY = "start_customer_selection";
    public static String TITLE_KEY = "title";
    public static String MESSAGE_KEY = "message";
    public static String CREDIT_SALES_RESPONSE_KEY = "creditSalesResponse";
    public static String DASHBOARD_ENTITY_KEY = "dashboard_entity";
    public static String RECALCULATE_BASKET_ENTITY_KEY = "recalculate_basket_entity";
    public static String COUPON_CODE_KEY = "coupon_code";
    public static String DIGITAL_WALLET_KEY = "digital_wallet";
    public static String COUPON_DISCOUNT_KEY = "coupon_discount";
    public static String COUPON_SESSION_ID_KEY = "coupon_session_id";
    public static String COUPON_CODES = "coupon_codes";
    public static String COUPON_INFO = "coupon_info";
    public static String TOTAL_AMOUNT = "total_amount";
    public static String FROM_ORDER = "from_order";
    public static String STATUS_APPROVED = "APPROVED";
    public static String STATUS_CANCELLED = "CANCELLED";
    public static String STATUS_DECLINED = "DECLINED";
    public static String GIFT_CARD_DISCOUNT_KEY = "gift_card_discount";
    public static String GIFT_CERTIFICATE_DISCOUNT_TYPE = "GiftCertificateDiscount";
    // The literal is the exact key; other code must use this constant rather than retyping the
    // string.
    public static String ERROR_MESSAGE_KEY = "errorMesssage";
    public static String ERROR_CODE_KEY = "errorCode";
    public static int MENU_PAGE_OPTIONS = 0;
    public static int BASKET_PAGE_OPTIONS = 1;
    // Process-wide flag, false at start; being static, its value carries across screens until some
    // code reassigns it.
    public static boolean PROGRESS_SHOWN = false;

    // The app's files sit in its own storage: from Android 10 on the storage permissions are not
    // needed (current versions never grant them), so only the camera is asked for there.
    public static final String[] REQUIRED_PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    } : new String[]{Manifest.permission.CAMERA};

    // Not read by AES.derivePassword, which passes its own literals 1000 and 256.
    public static int PBKDF2_ITERATIONS = 1000;
    public static int AES_KEY_BITS = 256;
    // AES.derivePassword passes this name to SecretKeyFactory.getInstance, so changing it changes
    // every derived key.
    public static String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    public static String AES_ALGORITHM = "AES";
    public static String API_VERSION = "3.0";
    public static String SERVICE_TYPE = "Service";
    public static String PAYMENT_TYPE = "Payment";
    public static String REQUEST_TYPE = "Request";
    public static String ACTION_CANCEL = "CANCEL";
    public static String ACTION_FAILURE = "FAILURE";
    // Each value is a dotted type name followed, after the comma, by an assembly name, one per
    // reservation kind.
    public static String CULTURE_EVENT_RESERVATION_TYPE = "ReCreateX.WebShop.WebServices.Contracts.CultureEventReservation, ReCreateX.WebShop.WebServices.Contracts";
    public static String EXPOSITION_PERIOD_RESERVATION_TYPE = "ReCreateX.WebShop.WebServices.Contracts.ExpositionPeriodReservation, ReCreateX.WebShop.WebServices.Contracts";
    public static String ACTIVITY_RESERVATION_TYPE = "ReCreateX.WebShop.WebServices.Contracts.ActivityReservation, ReCreateX.WebShop.WebServices.Contracts";
    public static String RENTAL_RESERVATION_TYPE = "ReCreateX.WebShop.WebServices.Contracts.RentalReservation, ReCreateX.WebShop.WebServices.Contracts";
    public static String FITNESS_ACTIVITY_DAY_RESERVATION_TYPE = "ReCreateX.WebShop.WebServices.Contracts.FitnessActivityDayReservation, ReCreateX.WebShop.WebServices.Contracts";
    public static int INITIAL_STATE = 0;
    /**
     * Pager position of the dashboard, kept while it is closed so it reopens on the same page.
     */
    public static int selectedDashboardPage = 0;

    /**
     * Override Finish Transition
     *
     * @param context Context
     */
    public static void overrideFinishTransition(Context context) {
        // Throws ClassCastException unless context is an Activity; overridePendingTransition is
        // meant to be called right after finish() so these animations replace the default ones.
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.activity_finish_in_anim, R.anim.activity_finish_out_anim);
    }

    /**
     * Override Start Transition
     *
     * @param context Context
     */
    public static void overrideStartTransition(Context context) {
        // Same Activity requirement; call it right after startActivity so the entering screen uses
        // activity_in_anim and the leaving one activity_out_anim.
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
    }

    /**
     * Set Fragments Animation
     *
     * @param transaction FragmentTransaction
     */
    public static void setFragmentSlideAnimations(FragmentTransaction transaction) {
        // setCustomAnimations applies only to operations added to the transaction after it, so
        // call this before add or replace; reusing the enter and exit animations for pop makes
        // back navigation slide the same way.
        transaction.setCustomAnimations(
                R.anim.fragment_side_in,    /*fragmentAnimIn*/
                R.anim.fragment_side_out,   /*fragmentAnimOut*/
                R.anim.fragment_side_in,    /*popFragmentAnimIn*/
                R.anim.fragment_side_out    /*popFragmentAnimOut*/
        );
    }
}
