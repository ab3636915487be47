/*
 * Reply to the virtual table request, parsed from JSON into the common result and errorCode plus
 * the "table" object as a SectionTable.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.SectionTable;

public class CreateVirtualTableResponse extends CommonResponse {

    @Expose
    @SerializedName("table")
    private SectionTable table;

    /**
     * Null when the reply has no "table" key.
     */
    public SectionTable getTable() {
        return table;
    }

    public static CreateVirtualTableResponse parse(String data) {
        return new Gson().fromJson(data, CreateVirtualTableResponse.class);
    }
}
