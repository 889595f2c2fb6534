/*
 * Maps StampIssue objects to rows of the stamp_issue table and back, over the Room database passed
 * to the constructor. The constructor builds three statement adapters once: an insert-or-replace,
 * a delete keyed on issue_id and an update keyed on issue_id. Each adapter pairs a SQL string with
 * a bind method that fills its placeholders from one StampIssue. insertAll and delete run their
 * adapter between beginTransaction and endTransaction. The three read methods each acquire a
 * pooled RoomSQLiteQuery, bind its arguments, run it, and copy cursor columns into results,
 * closing the cursor and releasing the query in finally on every path.
 */
package com.alnelix.stampstory.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.alnelix.stampstory.model.entity.StampIssue;

import java.util.ArrayList;
import java.util.List;

public class StampIssueDaoImpl implements StampIssueDao {
    /**
     * Shared by all three adapters and all read methods, so every statement and query in this
     * class runs against the same database and its transactions.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by insertAll, so the INSERT statement is compiled
     * from one SQL string for the life of this object.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Binds only issue_id, so a StampIssue used for deletion needs nothing but its id set.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Writes all twenty columns back to the row whose issue_id equals the object's current id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * The adapters are created here rather than per call; each is given the database so it can
     * prepare its statement from the createQuery string.
     */
    public StampIssueDaoImpl(RoomDatabase database) {
        this.database = database;
        // With INSERT OR REPLACE, SQLite deletes any existing row that conflicts with the new one
        // on a unique constraint before inserting, so re-inserting an issue overwrites it instead
        // of failing.
        this.insertAdapter = new EntityInsertionAdapter<StampIssue>(database) {
            @Override
            public String createQuery() {
                // Twenty columns and twenty placeholders; the bind method below must fill
                // positions 1 to 20 in exactly this column order, or values land in the wrong
                // columns.
                return "INSERT OR REPLACE INTO `stamp_issue`(`issue_id`,`issuer_id`,`country_code`,`region`,`issue_date`,`issue_type_name`,`theme_list_str`,`designer1_id`,`designer2_id`,`design_firm_id`,`image_filename`,`content_status_name`,`content_language`,`title`,`description`,`website_url`,`last_update`,`time_created`,`time_updated`,`time_last_view`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StampIssue value) {
                // Placeholders are 1-based and follow the column list above. A null field is bound
                // with bindNull, any other value with bindString or bindLong.
                if (value.getIssueId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIssueId());
                }
                if (value.getIssuerId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIssuerId());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCountryCode());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRegion());
                }
                // issue_date is the first numeric column and has no null branch: the getter's
                // value goes straight to bindLong at position 5.
                stmt.bindLong(5, value.getIssueDate());
                if (value.getIssueTypeName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIssueTypeName());
                }
                if (value.getThemeListStr() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getThemeListStr());
                }
                if (value.getDesigner1Id() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDesigner1Id());
                }
                if (value.getDesigner2Id() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDesigner2Id());
                }
                if (value.getDesignFirmId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDesignFirmId());
                }
                if (value.getImageFilename() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getImageFilename());
                }
                if (value.getContentStatusName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getContentStatusName());
                }
                if (value.getContentLanguage() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getContentLanguage());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getDescription());
                }
                if (value.getWebsiteUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getWebsiteUrl());
                }
                if (value.getLastUpdate() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLastUpdate());
                }
                // Positions 18 to 20 are the three time columns, bound as longs with no null
                // branch, like issue_date at position 5.
                stmt.bindLong(18, value.getTimeCreated());
                stmt.bindLong(19, value.getTimeUpdated());
                stmt.bindLong(20, value.getTimeLastView());
            }
        };
        // If no row has the bound issue_id, the DELETE affects zero rows and raises no error.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<StampIssue>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `stamp_issue` WHERE `issue_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StampIssue value) {
                // A null id binds NULL, and in SQL `issue_id = NULL` is never true, so deleting an
                // issue whose id is null removes no rows.
                if (value.getIssueId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIssueId());
                }
            }
        };
        // UPDATE OR ABORT makes SQLite stop the statement on a constraint violation and undo that
        // statement's changes, leaving earlier statements in the same transaction in place.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StampIssue>(database) {
            @Override
            public String createQuery() {
                // Twenty SET placeholders plus a twenty-first for the WHERE clause. Because
                // issue_id appears in both, the row's key is rewritten to the same value it is
                // matched on.
                return "UPDATE OR ABORT `stamp_issue` SET `issue_id` = ?,`issuer_id` = ?,`country_code` = ?,`region` = ?,`issue_date` = ?,`issue_type_name` = ?,`theme_list_str` = ?,`designer1_id` = ?,`designer2_id` = ?,`design_firm_id` = ?,`image_filename` = ?,`content_status_name` = ?,`content_language` = ?,`title` = ?,`description` = ?,`website_url` = ?,`last_update` = ?,`time_created` = ?,`time_updated` = ?,`time_last_view` = ? WHERE `issue_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StampIssue value) {
                if (value.getIssueId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIssueId());
                }
                if (value.getIssuerId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIssuerId());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCountryCode());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRegion());
                }
                stmt.bindLong(5, value.getIssueDate());
                if (value.getIssueTypeName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIssueTypeName());
                }
                if (value.getThemeListStr() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getThemeListStr());
                }
                if (value.getDesigner1Id() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDesigner1Id());
                }
                if (value.getDesigner2Id() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDesigner2Id());
                }
                if (value.getDesignFirmId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDesignFirmId());
                }
                if (value.getImageFilename() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getImageFilename());
                }
                if (value.getContentStatusName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getContentStatusName());
                }
                if (value.getContentLanguage() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getContentLanguage());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getDescription());
                }
                if (value.getWebsiteUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getWebsiteUrl());
                }
                if (value.getLastUpdate() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLastUpdate());
                }
                stmt.bindLong(18, value.getTimeCreated());
                stmt.bindLong(19, value.getTimeUpdated());
                stmt.bindLong(20, value.getTimeLastView());
                // Placeholder 21 takes the same getIssueId() value as placeholder 1. The row found
                // is therefore the one whose id equals the object's current id, and that id is
                // left unchanged.
                if (value.getIssueId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getIssueId());
                }
            }
        };
    }

    @Override
    public void insertAll(List<StampIssue> stampIssues) {
        // The whole list is written through one adapter call between these calls. The call in
        // finally runs even if the adapter throws, while setTransactionSuccessful() is reached
        // only when every row was written.
        this.database.beginTransaction();
        try {
            // The adapter binds and executes its statement once per list element. An empty list
            // writes nothing, and the transaction still commits.
            this.insertAdapter.insert(stampIssues);
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls back
            // rows already written, so a failure partway through a list of, say, 5 issues leaves
            // none of them stored.
            this.database.endTransaction();
        }
    }

    // Runs the DELETE statement for the given issue inside a transaction.
    @Override
    public void delete(StampIssue stampIssue) {
        this.database.beginTransaction();
        try {
            // handle binds the issue's id, executes the DELETE and returns the affected row count,
            // which is discarded here.
            this.deleteAdapter.handle(stampIssue);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public StampIssue findById(String issueId) {
        StampIssue _result;
        // acquire takes a query object from Room's pool sized for one argument; it must be handed
        // back with release, which the finally block does.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM stamp_issue WHERE issue_id = ?", 1);
        // A null id binds NULL, which no row's issue_id can equal in SQL, so the method then
        // returns null.
        if (issueId == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, issueId);
        }
        Cursor _cursor = this.database.query(_sql);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result. With SELECT * this holds only while the table has all twenty columns
            // named here.
            int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
            int _cursorIndexOfIssuerId = _cursor.getColumnIndexOrThrow("issuer_id");
            int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
            int _cursorIndexOfRegion = _cursor.getColumnIndexOrThrow("region");
            int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
            int _cursorIndexOfIssueTypeName = _cursor.getColumnIndexOrThrow("issue_type_name");
            int _cursorIndexOfThemeListStr = _cursor.getColumnIndexOrThrow("theme_list_str");
            int _cursorIndexOfDesigner1Id = _cursor.getColumnIndexOrThrow("designer1_id");
            int _cursorIndexOfDesigner2Id = _cursor.getColumnIndexOrThrow("designer2_id");
            int _cursorIndexOfDesignFirmId = _cursor.getColumnIndexOrThrow("design_firm_id");
            int _cursorIndexOfImageFilename = _cursor.getColumnIndexOrThrow("image_filename");
            int _cursorIndexOfContentStatusName = _cursor.getColumnIndexOrThrow("content_status_name");
            int _cursorIndexOfContentLanguage = _cursor.getColumnIndexOrThrow("content_language");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfWebsiteUrl = _cursor.getColumnIndexOrThrow("website_url");
            int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
            int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("time_created");
            int _cursorIndexOfTimeUpdated = _cursor.getColumnIndexOrThrow("time_updated");
            int _cursorIndexOfTimeLastView = _cursor.getColumnIndexOrThrow("time_last_view");
            // moveToFirst is false on an empty cursor, giving the null result; when rows exist
            // only the first is read.
            if (_cursor.moveToFirst()) {
                _result = new StampIssue();
                // Android's getString returns null for a NULL column, so a null text field written
                // by the adapters reads back as null.
                _result.setIssueId(_cursor.getString(_cursorIndexOfIssueId));
                _result.setIssuerId(_cursor.getString(_cursorIndexOfIssuerId));
                _result.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
                _result.setRegion(_cursor.getString(_cursorIndexOfRegion));
                _result.setIssueDate(_cursor.getLong(_cursorIndexOfIssueDate));
                _result.setIssueTypeName(_cursor.getString(_cursorIndexOfIssueTypeName));
                _result.setThemeListStr(_cursor.getString(_cursorIndexOfThemeListStr));
                _result.setDesigner1Id(_cursor.getString(_cursorIndexOfDesigner1Id));
                _result.setDesigner2Id(_cursor.getString(_cursorIndexOfDesigner2Id));
                _result.setDesignFirmId(_cursor.getString(_cursorIndexOfDesignFirmId));
                _result.setImageFilename(_cursor.getString(_cursorIndexOfImageFilename));
                _result.setContentStatusName(_cursor.getString(_cursorIndexOfContentStatusName));
                _result.setContentLanguage(_cursor.getString(_cursorIndexOfContentLanguage));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result.setWebsiteUrl(_cursor.getString(_cursorIndexOfWebsiteUrl));
                _result.setLastUpdate(_cursor.getString(_cursorIndexOfLastUpdate));
                _result.setTimeCreated(_cursor.getLong(_cursorIndexOfTimeCreated));
                _result.setTimeUpdated(_cursor.getLong(_cursorIndexOfTimeUpdated));
                _result.setTimeLastView(_cursor.getLong(_cursorIndexOfTimeLastView));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs after the return value is computed and also when an exception is thrown; the
            // cursor is closed before the query returns to the pool.
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public List<StampIssue> findByTimestamp(long timestamp) {
        // Sorts by time_updated ascending, then by issue_date descending only among equal
        // time_updated values. Rows (time_updated 5, issue_date 10), (5, 20) and (3, 1) come back
        // as (3, 1), (5, 20), (5, 10).
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM stamp_issue WHERE content_status_name = 'PUBLISHED' AND issue_date >= ? ORDER BY time_updated, issue_date DESC", 1);
        _sql.bindLong(1, timestamp);
        Cursor _cursor = this.database.query(_sql);
        try {
            int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
            int _cursorIndexOfIssuerId = _cursor.getColumnIndexOrThrow("issuer_id");
            int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
            int _cursorIndexOfRegion = _cursor.getColumnIndexOrThrow("region");
            int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
            int _cursorIndexOfIssueTypeName = _cursor.getColumnIndexOrThrow("issue_type_name");
            int _cursorIndexOfThemeListStr = _cursor.getColumnIndexOrThrow("theme_list_str");
            int _cursorIndexOfDesigner1Id = _cursor.getColumnIndexOrThrow("designer1_id");
            int _cursorIndexOfDesigner2Id = _cursor.getColumnIndexOrThrow("designer2_id");
            int _cursorIndexOfDesignFirmId = _cursor.getColumnIndexOrThrow("design_firm_id");
            int _cursorIndexOfImageFilename = _cursor.getColumnIndexOrThrow("image_filename");
            int _cursorIndexOfContentStatusName = _cursor.getColumnIndexOrThrow("content_status_name");
            int _cursorIndexOfContentLanguage = _cursor.getColumnIndexOrThrow("content_language");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfWebsiteUrl = _cursor.getColumnIndexOrThrow("website_url");
            int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
            int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("time_created");
            int _cursorIndexOfTimeUpdated = _cursor.getColumnIndexOrThrow("time_updated");
            int _cursorIndexOfTimeLastView = _cursor.getColumnIndexOrThrow("time_last_view");
            // The list is presized from the row count, and an empty result gives an empty list,
            // never null.
            List<StampIssue> _result = new ArrayList<>(_cursor.getCount());
            // A new cursor sits before the first row, so the first moveToNext lands on row one and
            // the loop visits every row once.
            while (_cursor.moveToNext()) {
                StampIssue _item = new StampIssue();
                _item.setIssueId(_cursor.getString(_cursorIndexOfIssueId));
                _item.setIssuerId(_cursor.getString(_cursorIndexOfIssuerId));
                _item.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
                _item.setRegion(_cursor.getString(_cursorIndexOfRegion));
                _item.setIssueDate(_cursor.getLong(_cursorIndexOfIssueDate));
                _item.setIssueTypeName(_cursor.getString(_cursorIndexOfIssueTypeName));
                _item.setThemeListStr(_cursor.getString(_cursorIndexOfThemeListStr));
                _item.setDesigner1Id(_cursor.getString(_cursorIndexOfDesigner1Id));
                _item.setDesigner2Id(_cursor.getString(_cursorIndexOfDesigner2Id));
                _item.setDesignFirmId(_cursor.getString(_cursorIndexOfDesignFirmId));
                _item.setImageFilename(_cursor.getString(_cursorIndexOfImageFilename));
                _item.setContentStatusName(_cursor.getString(_cursorIndexOfContentStatusName));
                _item.setContentLanguage(_cursor.getString(_cursorIndexOfContentLanguage));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _item.setWebsiteUrl(_cursor.getString(_cursorIndexOfWebsiteUrl));
                _item.setLastUpdate(_cursor.getString(_cursorIndexOfLastUpdate));
                _item.setTimeCreated(_cursor.getLong(_cursorIndexOfTimeCreated));
                _item.setTimeUpdated(_cursor.getLong(_cursorIndexOfTimeUpdated));
                _item.setTimeLastView(_cursor.getLong(_cursorIndexOfTimeLastView));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public List<String> findIdsByTimestamp(long timestamp, String shopperId) {
        // Three placeholders: the same shopperId fills the first two, and timestamp fills the
        // third. With no ORDER BY, SQLite gives no guaranteed order of ids.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT issue_id FROM stamp_issue WHERE (designer1_id = ? or designer2_id = ?) and content_status_name = 'PUBLISHED' AND issue_date >= ?", 3);
        // A null shopperId binds NULL at both positions; neither comparison can be true in SQL, so
        // the result is an empty list.
        if (shopperId == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, shopperId);
        }
        if (shopperId == null) {
            _sql.bindNull(2);
        } else {
            _sql.bindString(2, shopperId);
        }
        _sql.bindLong(3, timestamp);
        Cursor _cursor = this.database.query(_sql);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Index 0 is safe because issue_id is the only selected column.
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }
}
