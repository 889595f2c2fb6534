/*
 * Declares stamp issue operations: find one by id, list issues or their ids for a timestamp,
 * delete one, and insert a list.
 */
package com.alnelix.stampstory.db.dao;

import com.alnelix.stampstory.model.entity.StampIssue;

import java.util.List;

public interface StampIssueDao
{
    StampIssue findById(String id);

    List<StampIssue> findByTimestamp(long date);

    List<String> findIdsByTimestamp(long date, String issueCountryIdRegexp);

    void delete(StampIssue stamp);

    void insertAll(List<StampIssue> stamps);
}
