/*
 * Logs the saved cashier in again each time the observed lifecycle resumes, except for the first
 * resume after onCreate. onCreate must run first: it sets skipNextResume and builds the Handler
 * that onResume passes to LoginCashierAsync. That task reports back through the Handler as Message
 * what values 1 and 2. The handler turns a failure, or a response whose result is false, into a
 * local LOGIN_BROADCAST intent sent with the stored context.
 */
package com.renvanor.mpos.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.managers.UserManager;

/**
 * This Class observes the activities/Apps lifecycle events
 */
public class AppLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Used only to send the local broadcasts and to start LoginCashierAsync.
     */
    private Context context;
    private Boolean skipNextResume = false;
    /**
     * Null until onCreate; a resume before onCreate would hand LoginCashierAsync a null handler.
     */
    private Handler handler;

    /**
     * Constructor
     * @param context Context var
     */
    public AppLifecycleObserver(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the looper of the thread running onCreate, so handleMessage
     * runs on that thread; the anonymous class keeps a reference to this observer, which the
     * annotation silences.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        Log.d("AppLifecycleObserver", "onCreate: ");
        // Set before the handler exists so that the resume directly following creation starts no
        // login.
        skipNextResume = true;
        /*
         * This is only instantiating a new handler then in future we
         * can use this handler to receive responses
         * that comes back as messages.
         * This is analogy to receiving data in a c# event.
         */
        handler = new Handler(){

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The log texts mark 1 as login success and 2 as failure; any other value is
                // ignored.
                switch (msg.what){
                    case 1:
                        Log.d("AppLifecycleObserver", "handleMessage: LOGIN_SUCCESSFULL");
                        try {
                            // A null obj, or a response whose result is true, sends nothing.
                            if (null != msg.obj) {
                                // Read the response from obj parameter.
                                LoginCashierResponse response = (LoginCashierResponse) msg.obj;
                                // true if the response is not null and its result is false
                                boolean loginResponseResultFalse = null != response && !response.isResult();
                                if (loginResponseResultFalse){
                                    Utils.log("AppLifecycleObserver Login Successful");
                                    // A response with a false result is broadcast like a failed login.
                                    Intent intent = new Intent("LOGIN_BROADCAST");
                                    // Both cases send the same action with no extras, so a
                                    // receiver cannot tell a failed login from a false result.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            }
                        } catch (Exception ex) {
                            // Also catches the ClassCastException raised when obj is not a
                            // LoginCashierResponse.
                            ex.printStackTrace();
                        }
                        break;
                    case 2:
                        Log.d("AppLifecycleObserver", "handleMessage: LOGIN_FAIL");
                        Intent intent = new Intent("LOGIN_BROADCAST");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                }
            }
        };
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        Log.d("AppLifecycleObserver", "onResume: ");
        if (!skipNextResume) {

            // This code only runs if the SharedPrefrences
            // have proper values across key
            // 'selected_cashier' and 'selected_cashier_pin'.

            // Check the preference value of selected_cashier and value is not empty.
            boolean IsLastLoginForCashierFilled = (Prefs.getEncryptedString("selected_cashier") != null) && !Prefs.getEncryptedString("selected_cashier").isEmpty();

            // Check the preference value of selected_cashier_pin and value is not empty (only read when a cashier is saved).
            boolean IsLastLoginForCashierPINFilled = IsLastLoginForCashierFilled && (Prefs.getEncryptedString("selected_cashier_pin") != null) && !Prefs.getEncryptedString("selected_cashier_pin").isEmpty();

            // If both values are present, log the last saved cashier in again
            // with the PIN saved in SharedPreferences.
            if (IsLastLoginForCashierFilled && IsLastLoginForCashierPINFilled) {
                // Arguments go pin, point of sale, cashier, sales zone; only cashier and pin were
                // checked, so point of sale and sales zone may be null or empty here. The task
                // runs on the shared thread pool, and its result arrives later through handler.
                LoginCashierRequest loginCashierRequest = UserManager.getInstance().createLoginCashierRequest(Prefs.getEncryptedString("selected_cashier_pin"),
                        Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"),
                        Prefs.getEncryptedString("selected_sales_zone"));
                // runs asynchronously on the thread pool.
                new LoginCashierAsync(context, handler, true, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginCashierRequest);
            }
        } else {
            // Clearing the flag means only one resume is skipped per onCreate; every later resume
            // attempts the login.
            skipNextResume = false;
        }
    }

    /**
     * onStart, onPause and onDestroy only call the interface defaults, which do nothing.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        Log.d("AppLifecycleObserver", "onStop: ");
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }
}
