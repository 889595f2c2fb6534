package com.alnelix.stampstory.service;

import b.b.f;
import b.b.s;
import b.b.t;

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
    @f(a = "stamp/v1/issue")
    b.b_2<RestResourceListEnvelope<StampIssueBo>> listIssues(
            @t(a = "country") String countryCode,
            @t(a = "status") String statusCode,
            @t(a = "oldest-issue-date") String oldestIssueDate,
            @t(a = "last-sync-time") long lastSyncTime,
            @t(a = "request-time") long requestTime);
    
    /*****************************************************************
     * GET stamp issue detail
     *****************************************************************/
    @f(a = "stamp/v1/issue/{issue-id}")
    b.b_2<StampIssueBo> getIssue(@s(a = "issue-id") String issueId);
    
    // ======================================================================
    // Stamp Product resource operation
    
    /*****************************************************************
     * GET stamp product list
     *****************************************************************/
    @f(a = "stamp/v1/product")
    b.b_2<RestResourceListEnvelope<StampProductBo>> listProducts(
            @t(a = "code") String productCode,
            @t(a = "issue-id") String issueId,
            @t(a = "last-sync-time") long lastSyncTime,
            @t(a = "request-time") long requestTime);
    
    // ======================================================================
    // Stamp Designer resource operations
    
    /*****************************************************************
     * GET stamp designer list
     *****************************************************************/
    @f(a = "stamp/v1/designer")
    b.b_2<RestResourceListEnvelope<StampDesignerBo>> listDesigners(
            @t(a = "residence-country") String residenceCountryCode,
            @t(a = "first-name") String firstName,
            @t(a = "last-name") String lastName,
            @t(a = "last-sync-time") long lastSyncTime,
            @t(a = "request-time") long requestTime);
    
    /*****************************************************************
     * GET stamp designer detail
     *****************************************************************/
    @f(a = "stamp/v1/designer/{designer-id}")
    b.b_2<StampDesignerBo> getDesigner(@s(a = "designer-id") String designerId);
    
}
