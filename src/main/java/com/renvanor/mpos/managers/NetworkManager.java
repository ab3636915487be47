/*
 * Sends the app's HTTP requests through one shared OkHttp client and returns response bodies as
 * bytes or text, with null standing for a transport failure. The client is built once in the
 * private constructor of a lazily created singleton, so every caller shares its timeouts and
 * interceptors. The RequestType post methods look up their URL via getServiceUrl, serialize only
 * @Expose fields through toExposedJson, write event log entries around the call and echo traffic
 * through Utils.log. Every request method except postQuietly is synchronized on the instance, so
 * those calls run one at a time.
 */
package com.renvanor.mpos.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chuckerteam.chucker.api.ChuckerCollector;
import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.chuckerteam.chucker.api.RetentionManager;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkManager {
    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * constructed object and not just a published reference.
     */
    private static volatile NetworkManager instance;
    private final OkHttpClient httpClient;
    /**
     * Field initializers run before the constructor body, so this 30 is in place when the client
     * is built; changing it later has no effect on the already built client.
     */
    private int timeoutSeconds = 30;
    private String tag = NetworkManager.class.getSimpleName();

    /**
     * The charset in this type makes OkHttp encode the string bodies of all JSON posts as UTF-8.
     */
    public final MediaType jsonType = MediaType.get("application/json; charset=utf-8");
    public final MediaType xmlType = MediaType.get("application/xml; charset=utf-8");

    private NetworkManager()
    {
        // The logging interceptor is always added at BODY level, so full bodies reach the log in
        // every build, whatever the per-method Utils.log suppression below skips.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(createLoggingInterceptor());
        // Chucker is attached only when the installed app carries FLAG_DEBUGGABLE, so only
        // debuggable builds record traffic in its inspector.
        if (isDebuggable())
            builder.addInterceptor(createChuckerInterceptor());
        httpClient = builder.build();
    }

    /**
     * Needs WaiterPadApplication.getInstance() to return the application, so the singleton must
     * not be created before the application object exists.
     */
    private static boolean isDebuggable() {
        return (WaiterPadApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private ChuckerInterceptor createChuckerInterceptor() {

        ChuckerInterceptor chuckerInterceptor = new ChuckerInterceptor.Builder(WaiterPadApplication.getInstance())
                .collector(new ChuckerCollector(
                        WaiterPadApplication.getInstance(), // Context
                        true, // Show notification or not
                        RetentionManager.Period.FOREVER // Period of retention
                ))
                .build();
        return chuckerInterceptor;
    }

    public static NetworkManager getInstance()
    {
        // Double-checked locking: the outer check skips the class lock once the instance exists,
        // and the inner check stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }

        return instance;
    }

    private HttpLoggingInterceptor createLoggingInterceptor(){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        return logging;
    }

    public synchronized String toExposedJson(Object object) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.toJson(object);
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a null manager, a
     * null array or any exception ends in false.
     */
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) WaiterPadApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private int sessionTimeout = 10 * 60 + 10;

    /**
     * Blocking GET, so it must run off the main thread; the status code is not checked, so an
     * error body comes back like a success body, and only an IOException yields null.
     */
    public synchronized byte[] getBytes(final String url)
    {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json; charset=utf-8")
                .build();

        byte[] result = null;
        try
        {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            ResponseBody body = response.body();

            result =  body.bytes();
        }
        catch (IOException e)
        {
            Utils.logError(tag + " Error for URL " + url, e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same GET as getBytes, but string() decodes the body with the Content-Type charset, falling
     * back to UTF-8.
     */
    public synchronized String getText(final String url)
    {

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json; charset=utf-8")
                .build();

        String result = null;
        try
        {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            ResponseBody body = response.body();

            result = body.string();
        }
        catch (IOException e)
        {
            Utils.logError(tag + " Error for URL " + url, e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null URL returns before any event is logged; otherwise event 0 is written before sending,
     * 1 once a response arrives and 2 with the exception text on an IOException.
     */
    public synchronized String postWithLog(RequestType requestType, Object object)
    {
        final String url = getServiceUrl(requestType);
        if (url == null)
            return null;

        EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(0, requestType.getServiceName());

        String jsonString = toExposedJson(object);
        Utils.log(tag + " Service Url " + url);
        Utils.log("Request (" + requestType.getServiceName() + ") => " + jsonString);
        RequestBody requestBody = RequestBody.create(jsonType, jsonString);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json; charset=utf-8")
                .post(requestBody)
                .build();

        String result = null;
        try
        {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(1, requestType.getServiceName());
            result = response.body().string();

            // Only the response line of these two types is kept out of Utils.log; their request
            // line above is still logged.
            if (requestType != RequestType.GET_SALES_ZONE_STATUS && requestType != RequestType.TABLE_SALES_WITHOUT_TABLE)
                Utils.log("Response (" + requestType.getServiceName() + ") => " + result);
        }
        catch (IOException e)
        {
            Utils.logError(tag + " Error for URL " + url, e);
            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(2, requestType.getServiceName() + " --> " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes the URL directly instead of a RequestType; a null obj sends an empty body, and the URL
     * itself labels the event log entries.
     */
    public synchronized String postJson(String urlString, Object obj)
    {
        String url = urlString;
        if (url == null)
            return null;

        String jsonString = "";
        if (obj != null)
            jsonString = toExposedJson(obj);

        Utils.log(tag + " Service Url " + url);
        Utils.log("Request =>  " + jsonString);

        EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(0, url);

        // IllegalArgumentException is caught as well because Request.Builder.url throws it for a
        // malformed URL, which here becomes a null result.
        try
        {
            RequestBody requestBody = RequestBody.create(jsonType, jsonString);


            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/json; charset=utf-8")
                    .post(requestBody);

            UserManager.getInstance().getCurrentUser();

            Request request = builder.build();
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(1, url);

            return response.body().string();

        }
        catch (IOException | IllegalArgumentException ex)
        {
            Utils.logError(tag + " Error for URL " + url, ex);
            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(2, url + " --> " + ex.toString());
            ex.printStackTrace();
            return null;
        }
    }

    public synchronized String postRawWithLog(RequestType requestType, String jsonString)
    {
        final String url = getServiceUrl(requestType);
        if (url == null)
            return null;

        EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(0, requestType.getServiceName());
        Utils.log(tag + " Service Url " + url);
        Utils.log("Request (" + requestType.getServiceName() + ") => " + jsonString);

        RequestBody requestBody = RequestBody.create(jsonType, jsonString);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json; charset=utf-8")
                .post(requestBody)
                .build();


        String result = null;
        try
        {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(1, requestType.getServiceName());

            result = response.body().string();
            if (requestType != RequestType.GET_SALES_ZONE_STATUS && requestType != RequestType.TABLE_SALES_WITHOUT_TABLE)
                Utils.log("Response (" + requestType.getServiceName() + ") => " + result);
        }
        catch (IOException e)
        {
            Utils.logError(tag + " Error for URL " + url, e);
            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(2, requestType.getServiceName() + " --> " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Not synchronized, so its network call can overlap a synchronized request, though it still
     * waits briefly for the instance lock inside getServiceUrl and toExposedJson. For
     * GET_SALES_ZONE_OVERVIEW both Utils.log lines are skipped, while the event log entries are
     * still written.
     */
    public String postQuietly(RequestType requestType, Object object)
    {
        final String url = getServiceUrl(requestType);
        if (url == null)
            return null;

        String jsonString = toExposedJson(object);

        if (requestType != RequestType.GET_SALES_ZONE_OVERVIEW) {
            Utils.log(tag + " Service Url " + url);
            Utils.log("Request (" + requestType.getServiceName() + ") => " + jsonString);
        }
        EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(0, requestType.getServiceName());

        RequestBody requestBody = RequestBody.create(jsonType, jsonString);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json; charset=utf-8")
                .post(requestBody)
                .build();

        String result = null;
        try
        {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(1, requestType.getServiceName());

            result = response.body().string();
            if (requestType != RequestType.GET_SALES_ZONE_OVERVIEW)
                Utils.log("Response (" + requestType.getServiceName() + ") => " + result);
        }
        catch (IOException e)
        {
            Utils.logError(tag + " Error for URL " + url, e);
            EventLogManager.getInstance(WaiterPadApplication.getContext()).logEvent(2, requestType.getServiceName() + " --> " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike the JSON posts, it sends XML content and Accept types, writes no event log entries
     * and has no null-URL check.
     */
    public synchronized String postXml(final String url, final String xml) {

        Utils.log(tag + " Service Url " + url);
        Utils.log("Request =>  " + xml);

        RequestBody requestBody = RequestBody.create(xmlType, xml);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/xml; charset=utf-8")
                .post(requestBody)
                .build();


        String result = null;
        try
        {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            result = response.body().string();
        }
        catch (IOException e)
        {
            Utils.logError(tag + " Error for URL " + url, e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null from ServiceUrlManager makes every RequestType post return null without sending
     * anything.
     */
    private synchronized String getServiceUrl(RequestType requestType) {
        return ServiceUrlManager.getInstance().getServiceUrl(requestType);
    }

}
