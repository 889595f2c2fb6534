package com.alnelix.stampstory.db.dao;

import com.alnelix.stampstory.model.entity.StampProduct;

import java.util.List;

/**
 * Persistence operations for stamp products, queried by designer id, by one issue id, or by several
 * issue ids.
 */
public interface StampProductDao {
    void insertAll(List<StampProduct> stampProducts);

    void delete(StampProduct stampProduct);

    List<StampProduct> findByDesignerId(String designerId);

    List<StampProduct> findByIssueId(String issueId);

    List<StampProduct> findByIssueIds(String[] issueIds);
}
