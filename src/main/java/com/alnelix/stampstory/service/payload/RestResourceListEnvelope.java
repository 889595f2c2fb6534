/*
 * Generic Gson wrapper for the list responses of StampService. The server's object carries one of
 * three array keys, and Gson fills only the field whose key appears, leaving the other two null.
 * Callers must read the getter matching the resource they requested.
 */
package com.alnelix.stampstory.service.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The model class represents list envelope:
 * { "issue_list" : [{}, {}, ...] }
 * { "product_list" : [{}, {}, ...] }
 * { "designer_list" : [{}, {}, ...] }
 */

public class RestResourceListEnvelope<T> {
    
    /**
     * All three fields share T, so an envelope typed for issues is meaningful only through
     * stampIssueList; Gson builds the elements from the type argument in the Retrofit return type.
     */
    @SerializedName("issue_list")
    private List<T> stampIssueList = null;
    @SerializedName("product_list")
    private List<T> stampProductList = null;
    @SerializedName("designer_list")
    private List<T> stampDesignerList = null;
    
    /*****************************************************************
     * Constructor
     *****************************************************************/
    public RestResourceListEnvelope() {
    }
    
    /**
     * Returns null, not an empty list, when the response had no designer_list key.
     */
    public List<T> getStampDesignerList() {
        return stampDesignerList;
    }
    
    public List<T> getStampIssueList() {
        return stampIssueList;
    }
    
    public List<T> getStampProductList() {
        return stampProductList;
    }
    
    public void setStampDesignerList(List<T> stampDesignerList) {
        this.stampDesignerList = stampDesignerList;
    }
    
    public void setStampIssueList(List<T> stampIssueList) {
        this.stampIssueList = stampIssueList;
    }
    
    public void setStampProductList(List<T> stampProductList) {
        this.stampProductList = stampProductList;
    }
}
