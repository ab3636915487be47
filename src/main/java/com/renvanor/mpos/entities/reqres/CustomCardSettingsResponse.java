/*
 * Reply that carries only the common result and errorCode; parse reads them from JSON.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class CustomCardSettingsResponse extends CommonResponse {

    public static CustomCardSettingsResponse parse(String data) {
        return new Gson().fromJson(data, CustomCardSettingsResponse.class);
    }
}
