/*
 * The reply is read twice. ParseManager yields the LanguageResponse, whose success flag gates the
 * rest. Gson then reads the same raw JSON again as a Language. That Language is kept in a field on
 * the worker thread and installed into LanguageManager on the UI thread in onPostExecute. The
 * installation happens before the handler is told.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.Language;
import com.renvanor.mpos.entities.reqres.LanguageResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Loads the server's translations for the language of the request (params[0], a
 * GetTranslationsRequest); the reply carries the texts beside its success flag. A set with an ISO
 * code becomes LanguageManager's and 26 carries it; otherwise 27 carries the refusal, or null when
 * no reply arrived. A null context shows no progress.
 */
public class GetTranslationsAsync extends AsyncTask<Object, String, LanguageResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;
    private Language language;

    public GetTranslationsAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a null context no dialog is made and progress stays null, so the dismiss below must
        // check for null.
        if (context != null) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
        }
    }

    @Override
    protected LanguageResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.GET_LANGUAGE, params[0]);
        LanguageResponse response = (LanguageResponse) ParseManager.parseResponse(RequestType.GET_LANGUAGE, result);
        // Only an explicit false refuses. A null success flag counts as success, so a reply that
        // omits the flag is still read as a Language.
        if (response != null && !Boolean.FALSE.equals(response.getSuccess())) {
            // Reads the whole raw reply, not a nested member, so the Language fields must sit at
            // the top level of the same JSON that carries the success flag.
            language = new Gson().fromJson(result, Language.class);
        }
        return response;
    }

    @Override
    protected void onPostExecute(LanguageResponse response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // A parsed Language with no ISO code is not installed. The message then carries the
        // LanguageResponse instead, which is null if parsing failed.
        if (language != null && language.getIsoCode() != null) {
            LanguageManager.getInstance().setLanguage(language);
            message.what = 26;
            message.obj = language;
        } else {
            message.what = 27;
            message.obj = response;
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
