/*
 * Reply to an article search: parse reads the common result and errorCode and turns the "articles"
 * array into Article objects.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Article;

import java.util.ArrayList;

public class FindArticlesResponse extends CommonResponse {

    @Expose
    @SerializedName("articles")
    private ArrayList<Article> articles;

    /**
     * Returns null rather than an empty list when "articles" is missing.
     */
    public ArrayList<Article> getArticles() {
        return articles;
    }

    public static FindArticlesResponse parse(String data) {
        return new Gson().fromJson(data, FindArticlesResponse.class);
    }
}
