/*
 * Stores designer records in the stamp_designer table of a Room database, using hand-written SQL
 * and adapters. The constructor builds two adapters on the shared database: an INSERT OR REPLACE
 * that binds thirteen columns in a fixed order, and a DELETE keyed on designer_id. Both read
 * methods run a pooled query and look up each column index once. They copy every row into a new
 * StampDesigner, then close the cursor and release the query in a finally block. insert runs the
 * whole batch inside one transaction, so a failure partway through leaves none of the batch
 * written.
 */
package com.alnelix.stampstory.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;
import android.database.Cursor;

import com.alnelix.stampstory.model.entity.StampDesigner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StampDesignerDaoImpl implements StampDesignerDao {
    /**
     * Database handle shared by both adapters and every query and transaction in this class.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor; insert passes each batch through it.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes one row by designer_id. Its bind method maps a designer to the single placeholder.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public StampDesignerDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.insertionAdapter = new EntityInsertionAdapter<StampDesigner>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing row on a unique key replace
                // that row instead of failing the insert. The thirteen placeholders are filled by
                // bind at indexes 1 to 13 in this exact column order, so adding or reordering a
                // column means changing both places together.
                return "INSERT OR REPLACE INTO `stamp_designer`(`designer_id`,`title`,`first_name`,`last_name`,`middle_name`,`alt_name`,`photo_filename`,`introduction`,`latest_issue_date`,`issue_country_list_str`,`issue_count_list_str`,`time_created`,`time_updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StampDesigner designer) {
                if (designer.getDesignerId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, designer.getDesignerId());
                }
                if (designer.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, designer.getTitle());
                }
                if (designer.getFirstName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, designer.getFirstName());
                }
                if (designer.getLastName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, designer.getLastName());
                }
                if (designer.getMiddleName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, designer.getMiddleName());
                }
                if (designer.getAltName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, designer.getAltName());
                }
                if (designer.getPhotoFilename() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, designer.getPhotoFilename());
                }
                if (designer.getIntroduction() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, designer.getIntroduction());
                }
                // Index 9 is latest_issue_date. It is bound straight through bindLong with no null
                // branch.
                statement.bindLong(9, designer.getLatestIssueDate());
                if (designer.getIssueCountryListStr() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, designer.getIssueCountryListStr());
                }
                if (designer.getIssueCountListStr() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, designer.getIssueCountListStr());
                }
                // Indexes 12 and 13 are time_created and time_updated, the last two columns in the
                // insert list.
                statement.bindLong(12, designer.getTimeCreated());
                statement.bindLong(13, designer.getTimeUpdated());
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<StampDesigner>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `stamp_designer` WHERE `designer_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StampDesigner designer) {
                // A null id binds NULL. In SQL, "designer_id = NULL" is never true, so such a
                // delete removes no row.
                if (designer.getDesignerId() == null) {
                    statement.bindNull(1);
                    return;
                }
                statement.bindString(1, designer.getDesignerId());
            }
        };
    }

    @Override
    public List<StampDesigner> getAll() {
        // Rows are sorted by first_name, then last_name, both ascending, and only then by
        // time_updated, newest first. For example, two "Anna Berg" rows with time_updated 200 and
        // 100 come back with the 200 row first. The second argument is 0 because this query has no
        // parameters.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire( "SELECT * FROM stamp_designer ORDER BY first_name, last_name, time_updated DESC", 0);
        Cursor cursor = this.__db.query(query);
        try {
            // getColumnIndexOrThrow throws if a column is absent, so a schema mismatch fails
            // before any row is read. The finally block still closes the cursor.
            int designerIdColumn = cursor.getColumnIndexOrThrow("designer_id");
            int titleColumn = cursor.getColumnIndexOrThrow("title");
            int firstNameColumn = cursor.getColumnIndexOrThrow("first_name");
            int lastNameColumn = cursor.getColumnIndexOrThrow("last_name");
            int middleNameColumn = cursor.getColumnIndexOrThrow("middle_name");
            int altNameColumn = cursor.getColumnIndexOrThrow("alt_name");
            int photoFilenameColumn = cursor.getColumnIndexOrThrow("photo_filename");
            int introductionColumn = cursor.getColumnIndexOrThrow("introduction");
            int latestIssueDateColumn = cursor.getColumnIndexOrThrow("latest_issue_date");
            int issueCountryListStrColumn = cursor.getColumnIndexOrThrow("issue_country_list_str");
            int issueCountListStrColumn = cursor.getColumnIndexOrThrow("issue_count_list_str");
            int timeCreatedColumn = cursor.getColumnIndexOrThrow("time_created");
            int timeUpdatedColumn = cursor.getColumnIndexOrThrow("time_updated");
            // The cursor's row count sets the list's starting capacity so it does not need to grow
            // during the loop.
            ArrayList<StampDesigner> result = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so the loop visits every row. With no rows
            // it returns an empty list, not null.
            while (cursor.moveToNext()) {
                StampDesigner designer = new StampDesigner();
                designer.setDesignerId(cursor.getString(designerIdColumn));
                designer.setTitle(cursor.getString(titleColumn));
                designer.setFirstName(cursor.getString(firstNameColumn));
                designer.setLastName(cursor.getString(lastNameColumn));
                designer.setMiddleName(cursor.getString(middleNameColumn));
                designer.setAltName(cursor.getString(altNameColumn));
                designer.setPhotoFilename(cursor.getString(photoFilenameColumn));
                designer.setIntroduction(cursor.getString(introductionColumn));
                designer.setLatestIssueDate(cursor.getLong(latestIssueDateColumn));
                designer.setIssueCountryListStr(cursor.getString(issueCountryListStrColumn));
                designer.setIssueCountListStr(cursor.getString(issueCountListStrColumn));
                designer.setTimeCreated(cursor.getLong(timeCreatedColumn));
                designer.setTimeUpdated(cursor.getLong(timeUpdatedColumn));
                result.add(designer);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<StampDesigner> getByIds(List<String> ids) {
        // Builds "SELECT ... IN (" plus one "?" per id. For ids ["a","b","c"], the SQL ends "IN
        // (?,?,?)" and the values are bound at indexes 1, 2 and 3.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM stamp_designer WHERE designer_id IN (");
        int size = ids.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        // The argument count must equal the number of placeholders appended above; here both are
        // ids.size().
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        int argIndex = 1;
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            // A null id binds NULL, which matches no row inside IN. Duplicate ids still return
            // each matching row only once. There is no ORDER BY, so the row order is not tied to
            // the order of ids.
            if (id == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, id);
            }
            argIndex++;
        }
        Cursor cursor = this.__db.query(query);
        try {
            // Column lookup and row mapping repeat getAll exactly. A new column must be added to
            // both methods and to the insert binding.
            int designerIdColumn = cursor.getColumnIndexOrThrow("designer_id");
            int titleColumn = cursor.getColumnIndexOrThrow("title");
            int firstNameColumn = cursor.getColumnIndexOrThrow("first_name");
            int lastNameColumn = cursor.getColumnIndexOrThrow("last_name");
            int middleNameColumn = cursor.getColumnIndexOrThrow("middle_name");
            int altNameColumn = cursor.getColumnIndexOrThrow("alt_name");
            int photoFilenameColumn = cursor.getColumnIndexOrThrow("photo_filename");
            int introductionColumn = cursor.getColumnIndexOrThrow("introduction");
            int latestIssueDateColumn = cursor.getColumnIndexOrThrow("latest_issue_date");
            int issueCountryListStrColumn = cursor.getColumnIndexOrThrow("issue_country_list_str");
            int issueCountListStrColumn = cursor.getColumnIndexOrThrow("issue_count_list_str");
            int timeCreatedColumn = cursor.getColumnIndexOrThrow("time_created");
            int timeUpdatedColumn = cursor.getColumnIndexOrThrow("time_updated");
            // The result holds only ids that exist in the table, so it can be shorter than ids.
            ArrayList<StampDesigner> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StampDesigner designer = new StampDesigner();
                designer.setDesignerId(cursor.getString(designerIdColumn));
                designer.setTitle(cursor.getString(titleColumn));
                designer.setFirstName(cursor.getString(firstNameColumn));
                designer.setLastName(cursor.getString(lastNameColumn));
                designer.setMiddleName(cursor.getString(middleNameColumn));
                designer.setAltName(cursor.getString(altNameColumn));
                designer.setPhotoFilename(cursor.getString(photoFilenameColumn));
                designer.setIntroduction(cursor.getString(introductionColumn));
                designer.setLatestIssueDate(cursor.getLong(latestIssueDateColumn));
                designer.setIssueCountryListStr(cursor.getString(issueCountryListStrColumn));
                designer.setIssueCountListStr(cursor.getString(issueCountListStrColumn));
                designer.setTimeCreated(cursor.getLong(timeCreatedColumn));
                designer.setTimeUpdated(cursor.getLong(timeUpdatedColumn));
                result.add(designer);
            }
            return result;
        } finally {
            cursor.close();
            // Same cleanup order as getAll: close the cursor, then release the pooled query.
            query.release();
        }
    }

    @Override
    public void insert(List<StampDesigner> list) {
        // One transaction covers the whole list, instead of one implicit transaction per row.
        this.__db.beginTransaction();
        try {
            // Binds and executes the insert statement once for each element of list.
            this.insertionAdapter.insert(list);
            // Reached only if every row was written. If an exception skips this line,
            // endTransaction rolls the batch back.
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on both paths, committing when marked successful and rolling back otherwise, so
            // the transaction is always closed.
            this.__db.endTransaction();
        }
    }
}
