/*
 * A set of boolean switches serialized by Gson, each under its own key, that selects extra parts
 * for an exposition request. It offers setters only.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpoIncludes implements Serializable {

    /**
     * Every field is a primitive boolean, so all ten keys are always written, with unset ones as
     * false. A caller turns a part on by calling its setter with true.
     */
    @Expose
    @SerializedName("image")
    private boolean image;

    @Expose
    @SerializedName("imageUri")
    private boolean imageUri;

    @Expose
    @SerializedName("audiences")
    private boolean audiences;

    @Expose
    @SerializedName("location")
    private boolean location;

    @Expose
    @SerializedName("subcategories")
    private boolean subcategories;

    /**
     * pricing and allPricing are separate flags, as are articles and allArticles. Setting one
     * never sets the other.
     */
    @Expose
    @SerializedName("pricing")
    private boolean pricing;

    @Expose
    @SerializedName("allPricing")
    private boolean allPricing;

    @Expose
    @SerializedName("articles")
    private boolean articles;

    @Expose
    @SerializedName("allArticles")
    private boolean allArticles;

    /**
     * Written like the others, so leaving setActivePeriods uncalled sends false rather than
     * omitting the key.
     */
    @Expose
    @SerializedName("activePeriods")
    private boolean activePeriods;

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setImageUri(boolean imageUri) {
        this.imageUri = imageUri;
    }

    public void setAudiences(boolean audiences) {
        this.audiences = audiences;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setSubcategories(boolean subcategories) {
        this.subcategories = subcategories;
    }

    public void setPricing(boolean pricing) {
        this.pricing = pricing;
    }

    public void setAllPricing(boolean allPricing) {
        this.allPricing = allPricing;
    }

    public void setArticles(boolean articles) {
        this.articles = articles;
    }

    public void setAllArticles(boolean allArticles) {
        this.allArticles = allArticles;
    }

    public void setActivePeriods(boolean activePeriods) {
        this.activePeriods = activePeriods;
    }
}
