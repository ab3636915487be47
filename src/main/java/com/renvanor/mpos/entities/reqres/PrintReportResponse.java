/*
 * Reply to a report print; it adds nothing to CommonResponse except parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class PrintReportResponse extends CommonResponse {

    public static PrintReportResponse parse(String data) {
        return new Gson().fromJson(data, PrintReportResponse.class);
    }
}
