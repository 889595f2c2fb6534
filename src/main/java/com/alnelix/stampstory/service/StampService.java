package com.alnelix.stampstory.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.service.payload.RestResourceListEnvelope;

/**
 * The interface provides the API's stamp resources operations and returns
 * using Retrofit library.
 */

public interface StampService {
    
    // ======================================================================
    // Stamp Issue resource operations
    
    /*****************************************************************
     * GET stamp issue list
     *****************************************************************/
    @GET("stamp/v1/issue")
    Call<RestResourceListEnvelope<StampIssueBo>> listIssues(
            @Query("country") String countryCode,
            @Query("status") String statusCode,
            @Query("oldest-issue-date") String oldestIssueDate,
            @Query("last-sync-time") long lastSyncTime,
            @Query("request-time") long requestTime);
    
    /*****************************************************************
     * GET stamp issue detail
     *****************************************************************/
    @GET("stamp/v1/issue/{issue-id}")
    Call<StampIssueBo> getIssue(@Path("issue-id") String issueId);
    
    // ======================================================================
    // Stamp Product resource operation
    
    /*****************************************************************
     * GET stamp product list
     *****************************************************************/
    @GET("stamp/v1/product")
    Call<RestResourceListEnvelope<StampProductBo>> listProducts(
            @Query("code") String productCode,
            @Query("issue-id") String issueId,
            @Query("last-sync-time") long lastSyncTime,
            @Query("request-time") long requestTime);
    
    // ======================================================================
    // Stamp Designer resource operations
    
    /*****************************************************************
     * GET stamp designer list
     *****************************************************************/
    @GET("stamp/v1/designer")
    Call<RestResourceListEnvelope<StampDesignerBo>> listDesigners(
            @Query("residence-country") String residenceCountryCode,
            @Query("first-name") String firstName,
            @Query("last-name") String lastName,
            @Query("last-sync-time") long lastSyncTime,
            @Query("request-time") long requestTime);
    
    /*****************************************************************
     * GET stamp designer detail
     *****************************************************************/
    @GET("stamp/v1/designer/{designer-id}")
    Call<StampDesignerBo> getDesigner(@Path("designer-id") String designerId);
    
}
