// Stand-in for Firebase Performance's OkHttp wrapper (Firebase is not on Maven Central): runs the
// call with OkHttp and logs how long it took.
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    public static Response execute(Call call) throws IOException {
        long start = System.nanoTime();
        // A throwing call goes unlogged; Firebase also records failed requests.
        Response response = call.execute();
        Log.d("Perf", call.request().url() + " " + response.code() + " in "
                + (System.nanoTime() - start) / 1000000 + " ms");
        return response;
    }
}
