/*
 * Reads and writes StampProduct rows in the stamp_product table through a RoomDatabase. The
 * constructor builds two statement adapters once: one upserts all 25 columns and one deletes by
 * product_id. insertAll and delete run these adapters inside a transaction on the shared database.
 * Three queries select whole rows filtered by issue_id, by designer_id or by a set of issue ids.
 * Each maps every cursor row into a new StampProduct by column name, then closes the cursor and
 * releases the pooled statement in a finally block. The column list of the insert, its bind
 * positions and the three cursor mappings must all agree with the table.
 */
package com.alnelix.stampstory.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import android.database.Cursor;

import com.alnelix.stampstory.model.entity.StampProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the stamp_product table.
 */
public class StampProductDaoImpl implements StampProductDao {

    /**
     * The database every operation runs on. It owns the transactions opened by insertAll and
     * delete, and it runs the cursor queries of the three finders.
     */
    private final RoomDatabase __db;
    /**
     * Created once in the constructor and reused by insertAll. Its createQuery supplies the upsert
     * text, and its bind fills the 25 parameters from one StampProduct.
     */
    private final EntityInsertionAdapter __insertionAdapterOfStampProduct;
    /**
     * Created once in the constructor and reused by delete. Only the product_id of the passed
     * product reaches its statement.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStampProduct;

    /**
     * The constructor only stores the database and builds both adapters; it runs no SQL. Every DAO
     * method depends on these fields, so they are all set here before any method can be called.
     */
    public StampProductDaoImpl(RoomDatabase database) {
        this.__db = database;
        // The insert adapter: createQuery and bind below must stay in step column by column, or
        // values land in the wrong columns.
        this.__insertionAdapterOfStampProduct = new EntityInsertionAdapter<StampProduct>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes each insert an upsert. When a new row collides with an
                // existing one on a uniqueness constraint, SQLite removes the old row and writes
                // the new one, so every column is overwritten rather than merged. The 25 names in
                // the column list map in order to the 25 question marks.
                return "INSERT OR REPLACE INTO `stamp_product`(`product_id`,`parent_product_id`,`issue_id`,`code`,`product_type_name`,`name`,`description`,`denomination_type_name`,`currency_code`,`denomination`,`price`,`issue_quantity`,`dimension`,`perforation`,`special_feature_list_str`,`designer_id`,`image_filename`,`paper_type`,`glue_type`,`watermark`,`printer_id`,`print_process`,`num_of_color`,`time_created`,`time_updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // bind runs once per product before each insert executes. Its positions are one-based
            // and must stay within the 25 placeholders of createQuery.
            @Override
            public void bind(SupportSQLiteStatement stmt, StampProduct value) {
                // Each position matches the column at the same place in the list: position 1 is
                // product_id, 13 is dimension and 25 is time_updated. For every text field, a null
                // getter result takes the bindNull branch, so the column stores SQL NULL instead
                // of a string.
                if (value.getProductId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProductId());
                }
                if (value.getParentProductId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentProductId());
                }
                if (value.getIssueId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIssueId());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCode());
                }
                if (value.getProductTypeName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getProductTypeName());
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getDenominationTypeName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDenominationTypeName());
                }
                if (value.getCurrencyCode() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCurrencyCode());
                }
                // Positions 10 to 12 (denomination, price, issue_quantity) are bound as integers
                // with no null branch. The finders read them back with getLong, getLong and
                // getInt.
                stmt.bindLong(10, value.getDenomination());
                stmt.bindLong(11, value.getPrice());
                stmt.bindLong(12, value.getIssueQuantity());
                if (value.getDimension() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDimension());
                }
                if (value.getPerforation() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPerforation());
                }
                if (value.getSpecialFeatureListStr() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSpecialFeatureListStr());
                }
                if (value.getDesignerId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDesignerId());
                }
                if (value.getImageFilename() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getImageFilename());
                }
                if (value.getPaperType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPaperType());
                }
                if (value.getGlueType() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getGlueType());
                }
                if (value.getWatermark() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getWatermark());
                }
                if (value.getPrinterId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getPrinterId());
                }
                if (value.getPrintProcess() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getPrintProcess());
                }
                if (value.getNumOfColor() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getNumOfColor());
                }
                // The two timestamps close the list at positions 24 and 25 and are always bound as
                // integers. findByIssueId sorts on time_updated, and the other two finders use it
                // as their second sort key.
                stmt.bindLong(24, value.getTimeCreated());
                stmt.bindLong(25, value.getTimeUpdated());
            }
        };
        // The delete adapter matches on product_id alone, so every other field of the passed
        // product is ignored.
        this.__deletionAdapterOfStampProduct = new EntityDeletionOrUpdateAdapter<StampProduct>(database) {
            @Override
            public String createQuery() {
                // The statement has one parameter, so bind fills position 1 and nothing else.
                return "DELETE FROM `stamp_product` WHERE `product_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StampProduct value) {
                // A null product id binds NULL. Since product_id = NULL is never true in SQL, such
                // a call deletes no row.
                if (value.getProductId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProductId());
                }
            }
        };
    }

    /**
     * Writes the whole list in one transaction. Either every product is upserted, or, if one
     * insert throws, the rollback removes the ones already written. An empty list commits a
     * transaction with no changes.
     */
    @Override
    public void insertAll(List<StampProduct> products) {
        // beginTransaction sits before the try, so the finally block ends only a transaction that
        // was actually opened.
        __db.beginTransaction();
        // The finally block runs endTransaction() whether or not the insert threw.
        // setTransactionSuccessful() is reached only when the adapter call returned normally.
        try {
            // The adapter binds and inserts each product in list order. A later product that
            // collides with an earlier one in the same list replaces it, so the last one wins.
            __insertionAdapterOfStampProduct.insert(products);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes one product by product_id inside its own transaction. The adapter's count of
     * affected rows is discarded, so a product that matches no row leaves the table unchanged and
     * the call still returns normally.
     */
    @Override
    public void delete(StampProduct product) {
        // As in insertAll, the transaction starts outside the try, so the finally block only ends
        // a transaction that began.
        __db.beginTransaction();
        try {
            __deletionAdapterOfStampProduct.handle(product);
            // This is reached only if handle returned normally. An exception skips it, so
            // endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every product of one issue, with larger time_updated values first. An issue with no
     * products gives an empty list, not null.
     */
    @Override
    public List<StampProduct> findByIssueId(String issueId) {
        final String _sql = "SELECT * FROM stamp_product WHERE issue_id = ? ORDER BY time_updated DESC";
        // acquire takes a statement from Room's shared pool, sized for one argument. It must be
        // handed back with release, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null issueId binds NULL, and issue_id = NULL matches nothing in SQL. The result is
        // then an empty list, not the products whose issue_id is null.
        if (issueId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, issueId);
        }
        // The query runs on the calling thread. The cursor holds the result rows until it is
        // closed in the finally block.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop, so the mapping does
            // not depend on the column order of SELECT *. getColumnIndexOrThrow throws if the
            // table lacks any of these 25 columns, and the finally block still cleans up.
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfParentProductId = _cursor.getColumnIndexOrThrow("parent_product_id");
            final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfProductTypeName = _cursor.getColumnIndexOrThrow("product_type_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDenominationTypeName = _cursor.getColumnIndexOrThrow("denomination_type_name");
            final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currency_code");
            final int _cursorIndexOfDenomination = _cursor.getColumnIndexOrThrow("denomination");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfIssueQuantity = _cursor.getColumnIndexOrThrow("issue_quantity");
            final int _cursorIndexOfDimension = _cursor.getColumnIndexOrThrow("dimension");
            final int _cursorIndexOfPerforation = _cursor.getColumnIndexOrThrow("perforation");
            final int _cursorIndexOfSpecialFeatureListStr = _cursor.getColumnIndexOrThrow("special_feature_list_str");
            final int _cursorIndexOfDesignerId = _cursor.getColumnIndexOrThrow("designer_id");
            final int _cursorIndexOfImageFilename = _cursor.getColumnIndexOrThrow("image_filename");
            final int _cursorIndexOfPaperType = _cursor.getColumnIndexOrThrow("paper_type");
            final int _cursorIndexOfGlueType = _cursor.getColumnIndexOrThrow("glue_type");
            final int _cursorIndexOfWatermark = _cursor.getColumnIndexOrThrow("watermark");
            final int _cursorIndexOfPrinterId = _cursor.getColumnIndexOrThrow("printer_id");
            final int _cursorIndexOfPrintProcess = _cursor.getColumnIndexOrThrow("print_process");
            final int _cursorIndexOfNumOfColor = _cursor.getColumnIndexOrThrow("num_of_color");
            final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("time_created");
            final int _cursorIndexOfTimeUpdated = _cursor.getColumnIndexOrThrow("time_updated");
            // The list is sized from the row count so it never grows while filling. With zero rows
            // the loop never runs and this empty list is returned.
            final List<StampProduct> _result = new ArrayList<StampProduct>(_cursor.getCount());
            // moveToNext starts before the first row and returns false after the last, so each row
            // is visited exactly once, in the order of the ORDER BY clause.
            while (_cursor.moveToNext()) {
                // Each row gets a fresh StampProduct filled only through its setters. The returned
                // products therefore share no state with each other or with the cursor.
                final StampProduct _item = new StampProduct();
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _item.setProductId(_tmpProductId);
                final String _tmpParentProductId;
                _tmpParentProductId = _cursor.getString(_cursorIndexOfParentProductId);
                _item.setParentProductId(_tmpParentProductId);
                final String _tmpIssueId;
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                _item.setIssueId(_tmpIssueId);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item.setProductTypeName(_tmpProductTypeName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDenominationTypeName;
                _tmpDenominationTypeName = _cursor.getString(_cursorIndexOfDenominationTypeName);
                _item.setDenominationTypeName(_tmpDenominationTypeName);
                final String _tmpCurrencyCode;
                _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
                _item.setCurrencyCode(_tmpCurrencyCode);
                // denomination and price are read as long and issue_quantity as int, matching the
                // setter types these calls use.
                final long _tmpDenomination;
                _tmpDenomination = _cursor.getLong(_cursorIndexOfDenomination);
                _item.setDenomination(_tmpDenomination);
                final long _tmpPrice;
                _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                _item.setPrice(_tmpPrice);
                final int _tmpIssueQuantity;
                _tmpIssueQuantity = _cursor.getInt(_cursorIndexOfIssueQuantity);
                _item.setIssueQuantity(_tmpIssueQuantity);
                final String _tmpDimension;
                _tmpDimension = _cursor.getString(_cursorIndexOfDimension);
                _item.setDimension(_tmpDimension);
                final String _tmpPerforation;
                _tmpPerforation = _cursor.getString(_cursorIndexOfPerforation);
                _item.setPerforation(_tmpPerforation);
                final String _tmpSpecialFeatureListStr;
                _tmpSpecialFeatureListStr = _cursor.getString(_cursorIndexOfSpecialFeatureListStr);
                _item.setSpecialFeatureListStr(_tmpSpecialFeatureListStr);
                final String _tmpDesignerId;
                _tmpDesignerId = _cursor.getString(_cursorIndexOfDesignerId);
                _item.setDesignerId(_tmpDesignerId);
                final String _tmpImageFilename;
                _tmpImageFilename = _cursor.getString(_cursorIndexOfImageFilename);
                _item.setImageFilename(_tmpImageFilename);
                final String _tmpPaperType;
                _tmpPaperType = _cursor.getString(_cursorIndexOfPaperType);
                _item.setPaperType(_tmpPaperType);
                final String _tmpGlueType;
                _tmpGlueType = _cursor.getString(_cursorIndexOfGlueType);
                _item.setGlueType(_tmpGlueType);
                final String _tmpWatermark;
                _tmpWatermark = _cursor.getString(_cursorIndexOfWatermark);
                _item.setWatermark(_tmpWatermark);
                final String _tmpPrinterId;
                _tmpPrinterId = _cursor.getString(_cursorIndexOfPrinterId);
                _item.setPrinterId(_tmpPrinterId);
                final String _tmpPrintProcess;
                _tmpPrintProcess = _cursor.getString(_cursorIndexOfPrintProcess);
                _item.setPrintProcess(_tmpPrintProcess);
                final String _tmpNumOfColor;
                _tmpNumOfColor = _cursor.getString(_cursorIndexOfNumOfColor);
                _item.setNumOfColor(_tmpNumOfColor);
                // The timestamps are read as long, the same width they were written with through
                // bindLong in the insert adapter.
                final long _tmpTimeCreated;
                _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                _item.setTimeCreated(_tmpTimeCreated);
                final long _tmpTimeUpdated;
                _tmpTimeUpdated = _cursor.getLong(_cursorIndexOfTimeUpdated);
                _item.setTimeUpdated(_tmpTimeUpdated);
                // Rows are appended in cursor order, so the list keeps the database's descending
                // time_updated order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both cleanup calls sit in finally, so a throw from a column lookup or a setter still
            // frees the cursor and the pooled statement.
            _cursor.close();
            // After release the pool may hand this statement to another query, so nothing may use
            // _statement past this point.
            _statement.release();
        }
    }

    /**
     * Returns every product by one designer, sorted first by issue_id and then by time_updated,
     * both descending. Example: rows (issue B, time 1), (issue A, time 5) and (issue B, time 9)
     * come back as B/9, B/1, A/5.
     */
    @Override
    public List<StampProduct> findByDesignerId(String designerId) {
        final String _sql = "SELECT * FROM stamp_product WHERE designer_id = ? ORDER BY issue_id DESC, time_updated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Same null handling as findByIssueId: a null designerId matches no row and yields an
        // empty list.
        if (designerId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, designerId);
        }
        // The column mapping below mirrors the one in findByIssueId(String). Both must change together with
        // the table.
        final Cursor _cursor = __db.query(_statement);
        try {
            // The 25 positions are looked up once per call, before any row is read, exactly as in
            // findByIssueId.
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfParentProductId = _cursor.getColumnIndexOrThrow("parent_product_id");
            final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfProductTypeName = _cursor.getColumnIndexOrThrow("product_type_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDenominationTypeName = _cursor.getColumnIndexOrThrow("denomination_type_name");
            final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currency_code");
            final int _cursorIndexOfDenomination = _cursor.getColumnIndexOrThrow("denomination");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfIssueQuantity = _cursor.getColumnIndexOrThrow("issue_quantity");
            final int _cursorIndexOfDimension = _cursor.getColumnIndexOrThrow("dimension");
            final int _cursorIndexOfPerforation = _cursor.getColumnIndexOrThrow("perforation");
            final int _cursorIndexOfSpecialFeatureListStr = _cursor.getColumnIndexOrThrow("special_feature_list_str");
            final int _cursorIndexOfDesignerId = _cursor.getColumnIndexOrThrow("designer_id");
            final int _cursorIndexOfImageFilename = _cursor.getColumnIndexOrThrow("image_filename");
            final int _cursorIndexOfPaperType = _cursor.getColumnIndexOrThrow("paper_type");
            final int _cursorIndexOfGlueType = _cursor.getColumnIndexOrThrow("glue_type");
            final int _cursorIndexOfWatermark = _cursor.getColumnIndexOrThrow("watermark");
            final int _cursorIndexOfPrinterId = _cursor.getColumnIndexOrThrow("printer_id");
            final int _cursorIndexOfPrintProcess = _cursor.getColumnIndexOrThrow("print_process");
            final int _cursorIndexOfNumOfColor = _cursor.getColumnIndexOrThrow("num_of_color");
            final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("time_created");
            final int _cursorIndexOfTimeUpdated = _cursor.getColumnIndexOrThrow("time_updated");
            // Pre-sized from the row count. With no matching designer the loop is skipped and an
            // empty list is returned.
            final List<StampProduct> _result = new ArrayList<StampProduct>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row becomes a new object filled field by field. A change to StampProduct's
                // columns must be made in this loop and in the mappings of the other two finders.
                final StampProduct _item = new StampProduct();
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _item.setProductId(_tmpProductId);
                final String _tmpParentProductId;
                _tmpParentProductId = _cursor.getString(_cursorIndexOfParentProductId);
                _item.setParentProductId(_tmpParentProductId);
                final String _tmpIssueId;
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                _item.setIssueId(_tmpIssueId);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item.setProductTypeName(_tmpProductTypeName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDenominationTypeName;
                _tmpDenominationTypeName = _cursor.getString(_cursorIndexOfDenominationTypeName);
                _item.setDenominationTypeName(_tmpDenominationTypeName);
                final String _tmpCurrencyCode;
                _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
                _item.setCurrencyCode(_tmpCurrencyCode);
                final long _tmpDenomination;
                _tmpDenomination = _cursor.getLong(_cursorIndexOfDenomination);
                _item.setDenomination(_tmpDenomination);
                final long _tmpPrice;
                _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                _item.setPrice(_tmpPrice);
                final int _tmpIssueQuantity;
                _tmpIssueQuantity = _cursor.getInt(_cursorIndexOfIssueQuantity);
                _item.setIssueQuantity(_tmpIssueQuantity);
                final String _tmpDimension;
                _tmpDimension = _cursor.getString(_cursorIndexOfDimension);
                _item.setDimension(_tmpDimension);
                final String _tmpPerforation;
                _tmpPerforation = _cursor.getString(_cursorIndexOfPerforation);
                _item.setPerforation(_tmpPerforation);
                final String _tmpSpecialFeatureListStr;
                _tmpSpecialFeatureListStr = _cursor.getString(_cursorIndexOfSpecialFeatureListStr);
                _item.setSpecialFeatureListStr(_tmpSpecialFeatureListStr);
                final String _tmpDesignerId;
                _tmpDesignerId = _cursor.getString(_cursorIndexOfDesignerId);
                _item.setDesignerId(_tmpDesignerId);
                final String _tmpImageFilename;
                _tmpImageFilename = _cursor.getString(_cursorIndexOfImageFilename);
                _item.setImageFilename(_tmpImageFilename);
                final String _tmpPaperType;
                _tmpPaperType = _cursor.getString(_cursorIndexOfPaperType);
                _item.setPaperType(_tmpPaperType);
                final String _tmpGlueType;
                _tmpGlueType = _cursor.getString(_cursorIndexOfGlueType);
                _item.setGlueType(_tmpGlueType);
                final String _tmpWatermark;
                _tmpWatermark = _cursor.getString(_cursorIndexOfWatermark);
                _item.setWatermark(_tmpWatermark);
                final String _tmpPrinterId;
                _tmpPrinterId = _cursor.getString(_cursorIndexOfPrinterId);
                _item.setPrinterId(_tmpPrinterId);
                final String _tmpPrintProcess;
                _tmpPrintProcess = _cursor.getString(_cursorIndexOfPrintProcess);
                _item.setPrintProcess(_tmpPrintProcess);
                final String _tmpNumOfColor;
                _tmpNumOfColor = _cursor.getString(_cursorIndexOfNumOfColor);
                _item.setNumOfColor(_tmpNumOfColor);
                final long _tmpTimeCreated;
                _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                _item.setTimeCreated(_tmpTimeCreated);
                final long _tmpTimeUpdated;
                _tmpTimeUpdated = _cursor.getLong(_cursorIndexOfTimeUpdated);
                _item.setTimeUpdated(_tmpTimeUpdated);
                // Rows are added in cursor order, so the two-key sort from the SQL carries over to
                // the list unchanged.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup here follows the same order as in findByIssueId(String): the cursor is closed first,
            // then release() is called on the statement.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the products whose issue_id equals any element of issueIds, using a single IN query
     * with one placeholder per element. A product appears only once even if its issue id is listed
     * twice, since IN tests membership row by row.
     */
    @Override
    public List<StampProduct> findByIssueIds(final String[] issueIds) {
        // The SQL text depends on the array length, so it is built at call time rather than kept
        // as a constant string.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM stamp_product WHERE issue_id IN (");
        // A null array throws NullPointerException here, before any statement is acquired from the
        // pool.
        final int _inputSize = issueIds.length;
        // Appends one comma-separated placeholder per element. For three ids the clause reads IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The ordering is the same as in findByDesignerId(String). issue_id is compared as text, then the newest
        // time_updated comes first.
        _stringBuilder.append(") ORDER BY issue_id DESC, time_updated DESC");
        // Example: issueIds {"x", "y"} yields SELECT * FROM stamp_product WHERE issue_id IN (?,?)
        // ORDER BY issue_id DESC, time_updated DESC.
        final String _sql = _stringBuilder.toString();
        // The IN list is the only source of parameters, so the argument count equals the array
        // length.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Placeholders are numbered from 1 in array order, so the element at index i is bound to
        // position i + 1.
        int _argIndex = 1;
        for (String _item : issueIds) {
            // A null element binds NULL, which equals nothing inside IN, so it adds no rows. The
            // other elements still match as usual.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The built query runs on the calling thread. The cursor stays open until the finally
        // block below closes it.
        final Cursor _cursor = __db.query(_statement);
        try {
            // The same lookup by name as in the single-value finders, done once before the loop.
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfParentProductId = _cursor.getColumnIndexOrThrow("parent_product_id");
            final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfProductTypeName = _cursor.getColumnIndexOrThrow("product_type_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDenominationTypeName = _cursor.getColumnIndexOrThrow("denomination_type_name");
            final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currency_code");
            final int _cursorIndexOfDenomination = _cursor.getColumnIndexOrThrow("denomination");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfIssueQuantity = _cursor.getColumnIndexOrThrow("issue_quantity");
            final int _cursorIndexOfDimension = _cursor.getColumnIndexOrThrow("dimension");
            final int _cursorIndexOfPerforation = _cursor.getColumnIndexOrThrow("perforation");
            final int _cursorIndexOfSpecialFeatureListStr = _cursor.getColumnIndexOrThrow("special_feature_list_str");
            final int _cursorIndexOfDesignerId = _cursor.getColumnIndexOrThrow("designer_id");
            final int _cursorIndexOfImageFilename = _cursor.getColumnIndexOrThrow("image_filename");
            final int _cursorIndexOfPaperType = _cursor.getColumnIndexOrThrow("paper_type");
            final int _cursorIndexOfGlueType = _cursor.getColumnIndexOrThrow("glue_type");
            final int _cursorIndexOfWatermark = _cursor.getColumnIndexOrThrow("watermark");
            final int _cursorIndexOfPrinterId = _cursor.getColumnIndexOrThrow("printer_id");
            final int _cursorIndexOfPrintProcess = _cursor.getColumnIndexOrThrow("print_process");
            final int _cursorIndexOfNumOfColor = _cursor.getColumnIndexOrThrow("num_of_color");
            final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("time_created");
            final int _cursorIndexOfTimeUpdated = _cursor.getColumnIndexOrThrow("time_updated");
            // Pre-sized from the row count. When no id matches, the result is an empty list.
            final List<StampProduct> _result = new ArrayList<StampProduct>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row is mapped exactly as in findByIssueId, into a new StampProduct per row.
                final StampProduct _item_1 = new StampProduct();
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _item_1.setProductId(_tmpProductId);
                final String _tmpParentProductId;
                _tmpParentProductId = _cursor.getString(_cursorIndexOfParentProductId);
                _item_1.setParentProductId(_tmpParentProductId);
                final String _tmpIssueId;
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                _item_1.setIssueId(_tmpIssueId);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item_1.setCode(_tmpCode);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item_1.setProductTypeName(_tmpProductTypeName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item_1.setDescription(_tmpDescription);
                final String _tmpDenominationTypeName;
                _tmpDenominationTypeName = _cursor.getString(_cursorIndexOfDenominationTypeName);
                _item_1.setDenominationTypeName(_tmpDenominationTypeName);
                final String _tmpCurrencyCode;
                _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
                _item_1.setCurrencyCode(_tmpCurrencyCode);
                final long _tmpDenomination;
                _tmpDenomination = _cursor.getLong(_cursorIndexOfDenomination);
                _item_1.setDenomination(_tmpDenomination);
                final long _tmpPrice;
                _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                _item_1.setPrice(_tmpPrice);
                final int _tmpIssueQuantity;
                _tmpIssueQuantity = _cursor.getInt(_cursorIndexOfIssueQuantity);
                _item_1.setIssueQuantity(_tmpIssueQuantity);
                final String _tmpDimension;
                _tmpDimension = _cursor.getString(_cursorIndexOfDimension);
                _item_1.setDimension(_tmpDimension);
                final String _tmpPerforation;
                _tmpPerforation = _cursor.getString(_cursorIndexOfPerforation);
                _item_1.setPerforation(_tmpPerforation);
                final String _tmpSpecialFeatureListStr;
                _tmpSpecialFeatureListStr = _cursor.getString(_cursorIndexOfSpecialFeatureListStr);
                _item_1.setSpecialFeatureListStr(_tmpSpecialFeatureListStr);
                final String _tmpDesignerId;
                _tmpDesignerId = _cursor.getString(_cursorIndexOfDesignerId);
                _item_1.setDesignerId(_tmpDesignerId);
                final String _tmpImageFilename;
                _tmpImageFilename = _cursor.getString(_cursorIndexOfImageFilename);
                _item_1.setImageFilename(_tmpImageFilename);
                final String _tmpPaperType;
                _tmpPaperType = _cursor.getString(_cursorIndexOfPaperType);
                _item_1.setPaperType(_tmpPaperType);
                final String _tmpGlueType;
                _tmpGlueType = _cursor.getString(_cursorIndexOfGlueType);
                _item_1.setGlueType(_tmpGlueType);
                final String _tmpWatermark;
                _tmpWatermark = _cursor.getString(_cursorIndexOfWatermark);
                _item_1.setWatermark(_tmpWatermark);
                final String _tmpPrinterId;
                _tmpPrinterId = _cursor.getString(_cursorIndexOfPrinterId);
                _item_1.setPrinterId(_tmpPrinterId);
                final String _tmpPrintProcess;
                _tmpPrintProcess = _cursor.getString(_cursorIndexOfPrintProcess);
                _item_1.setPrintProcess(_tmpPrintProcess);
                final String _tmpNumOfColor;
                _tmpNumOfColor = _cursor.getString(_cursorIndexOfNumOfColor);
                _item_1.setNumOfColor(_tmpNumOfColor);
                final long _tmpTimeCreated;
                _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                _item_1.setTimeCreated(_tmpTimeCreated);
                final long _tmpTimeUpdated;
                _tmpTimeUpdated = _cursor.getLong(_cursorIndexOfTimeUpdated);
                _item_1.setTimeUpdated(_tmpTimeUpdated);
                // Rows arrive already sorted by the database, so no sorting happens in Java.
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // Cleanup order matches the other queries: the cursor is closed first, then release() is
            // called on the statement, even when mapping fails.
            _cursor.close();
            // The statement goes back to the shared pool only after the cursor has closed. It must
            // not be touched once this call returns.
            _statement.release();
        }
    }
}
