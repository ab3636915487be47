/*
 * Request sending the service context with an article search criteria object under the
 * "searchCriteria" key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.FindArticlesSearchCriteria;
import com.renvanor.mpos.entities.ServiceContext;

public class FindArticlesRequest extends CommonRequest {

    @Expose
    @SerializedName("searchCriteria")
    private FindArticlesSearchCriteria searchCriteria;

    public FindArticlesRequest(ServiceContext context, FindArticlesSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
