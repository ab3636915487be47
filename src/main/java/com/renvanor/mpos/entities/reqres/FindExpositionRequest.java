/*
 * Request with no constructor of its own. Callers create it empty, then set the context through
 * setContext and the criteria through setSearchCriteria; anything left unset stays null.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.SearchCriteria;

public class FindExpositionRequest extends CommonRequest {

    @Expose
    @SerializedName("searchCriteria")
    private SearchCriteria searchCriteria;

    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }
}
