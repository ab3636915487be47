/*
 * Posts Terminal API requests to the terminal URL stored in the user's configuration, with the API
 * key in the x-API-key header. The URL is read once in the constructor and used both to build the
 * Retrofit client and as the full URL of every request, so a changed configuration needs a new
 * instance. The three asynchronous methods deliver to a Retrofit callback on the main thread, and
 * the blocking method returns the reply body as a string. When the URL is missing or blank, api
 * stays null and every method fails with the same IOException without sending.
 */
package com.renvanor.mpos.webservices;

import android.os.Handler;
import android.os.Looper;

import com.renvanor.mpos.entities.reqres.adyenNFC.ReadNFCOnAdyen;
import com.renvanor.mpos.entities.reqres.adyenbarcode.AdyenScanResponse;
import com.renvanor.mpos.entities.reqres.adyentprint.AdyenPrintRequest;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.managers.UserManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Sends Terminal API JSON to the payment terminal endpoint with the configured API key. The
 * endpoint is the full URL the back office's terminal configuration gives (adyenData
 * terminalApiUrl); while it is empty, every call fails without being sent.
 */
public class WebService {

    interface TerminalApi {
        @POST
        Call<ReadNFCOnAdyen> readNfc(@Url String url, @Header("x-API-key") String apiKey, @Body AdyenPrintRequest request);

        @POST
        Call<ResponseBody> send(@Url String url, @Header("x-API-key") String apiKey, @Body AdyenPrintRequest request);

        @POST
        Call<AdyenScanResponse> sendAdmin(@Url String url, @Header("x-API-key") String apiKey, @Body AdyenPrintRequest request);

        @POST
        Call<ResponseBody> sendJson(@Url String url, @Header("x-API-key") String apiKey, @Body RequestBody body);
    }

    private final String url;
    private final TerminalApi api;

    public WebService() {
        AdyenData adyenData = UserManager.getInstance().getAdyenData();
        url = adyenData != null ? adyenData.getTerminalApiUrl() : null;
        if (url == null || url.trim().isEmpty()) {
            api = null;
        } else {
            String base = url.trim().endsWith("/") ? url.trim() : url.trim() + "/";
            api = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch the screens, so they run on the main thread wherever Retrofit runs.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(TerminalApi.class);
        }
    }

    public void readNfcOnAdyen(String apiKey, AdyenPrintRequest request, Callback<ReadNFCOnAdyen> callback) {
        if (api == null) {
            // The failure is reported at once on the caller's thread with a null Call, so
            // callbacks must not use their Call argument.
            callback.onFailure(null, notConfigured());
            return;
        }
        api.readNfc(url.trim(), apiKey, request).enqueue(callback);
    }

    public void sendAdyenRequest(String apiKey, AdyenPrintRequest request, Callback<ResponseBody> callback) {
        if (api == null) {
            callback.onFailure(null, notConfigured());
            return;
        }
        api.send(url.trim(), apiKey, request).enqueue(callback);
    }

    public void sendAdyenAdminRequest(String apiKey, AdyenPrintRequest request, Callback<AdyenScanResponse> callback) {
        if (api == null) {
            callback.onFailure(null, notConfigured());
            return;
        }
        api.sendAdmin(url.trim(), apiKey, request).enqueue(callback);
    }

    /**
     * Blocking call for background tasks. Returns the terminal's reply body; an HTTP error or a
     * missing endpoint throws IOException.
     */
    public String sendTerminalRequest(String apiKey, String json) throws IOException {
        if (api == null) {
            throw notConfigured();
        }
        // The JSON string is sent as is, with a UTF-8 JSON media type; no Gson conversion is
        // involved on this path.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        Response<ResponseBody> response = api.sendJson(url.trim(), apiKey, body).execute();
        // A non-2xx status and an empty body both become an IOException carrying the code, for
        // example "Terminal API HTTP 401".
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Terminal API HTTP " + response.code());
        }
        // Reading the body consumes it, so the reply can be taken only once per call.
        return response.body().string();
    }

    private static IOException notConfigured() {
        return new IOException("Terminal API URL not configured (adyenData terminalApiUrl)");
    }
}
