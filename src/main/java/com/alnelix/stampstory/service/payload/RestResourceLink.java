/*
 * Gson model for one link inside a service resource, pairing a target href with an HTTP method
 * type and a relationship. Each field is filled from the matching JSON key and stays null when
 * that key is absent. The nested enums are the values Gson maps those keys to.
 */
package com.alnelix.stampstory.service.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This model class represents the web service's link inside of resources,
 * and returns by the web service.
 */

public class RestResourceLink {
    
    /**
     * Gson matches enum values by constant name, so the JSON text must be exactly GET, PUT or
     * POST; any other value, lowercase get included, deserializes to null.
     */
    @SerializedName("type")
    private LinkType type = null;
    @SerializedName("rel")
    private LinkRelationship rel = null;
    @SerializedName("href")
    private String href = null;
    /*****************************************************************
     * Constructors
     *****************************************************************/
    public RestResourceLink() {
        
    }
    
    /*****************************************************************
     * Getters and setters
     *****************************************************************/
    public String getHref() {
        return href;
    }
    
    public LinkRelationship getRel() {
        return rel;
    }
    
    public LinkType getType() {
        return type;
    }
    
    public void setHref(String href) {
        this.href = href;
    }
    
    public void setRel(LinkRelationship rel) {
        this.rel = rel;
    }
    
    public void setType(LinkType type) {
        this.type = type;
    }
    
    /**
     * Each stored value equals its constant name, so toString gives the same text Gson reads and
     * writes.
     */
    public enum LinkType {
        GET("GET"),
        PUT("PUT"),
        POST("POST");
        
        private String value;
        
        LinkType(String value) {
            this.value = value;
        }
        
        @Override
        public String toString() {
            return this.value;
        }
    }
    
    /**
     * Only SELF and IMAGE are recognized; any other relationship string comes back as null.
     */
    public enum LinkRelationship {
        SELF("SELF"),
        IMAGE("IMAGE");
        
        private String value;
        
        LinkRelationship(String value) {
            this.value = value;
        }
        
        @Override
        public String toString() {
            return this.value;
        }
    }
}
