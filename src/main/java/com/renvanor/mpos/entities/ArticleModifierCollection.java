/*
 * A group of modifier choices for an article: id, name, whether a choice is mandatory, whether
 * several may be chosen, and its list of ArticleModifierValueCollection options. Gson sets
 * everything and it is only read here.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleModifierCollection implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Primitive flags, so a group without these keys reads as not mandatory and without multiple
     * choices.
     */
    @Expose
    @SerializedName("mandatory")
    private boolean mandatory;

    @Expose
    @SerializedName("multipleChoices")
    private boolean multipleChoices;

    /**
     * Null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("articleModifierValueCollection")
    private List<ArticleModifierValueCollection> articleModifierValueCollection;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMultipleChoices() {
        return multipleChoices;
    }

    public List<ArticleModifierValueCollection> getArticleModifierValueCollection() {
        return articleModifierValueCollection;
    }
}
