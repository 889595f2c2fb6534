/*
 * Implements AppDatabase for Room. Room.databaseBuilder creates this class, and Room then calls
 * createOpenHelper and createInvalidationTracker while setting it up. The open helper's delegate
 * creates, drops and checks the three stamp tables at schema version 1. It also stores the schema
 * identity hash, which RoomOpenHelper compares when it opens an existing file. The invalidation
 * tracker watches the same three tables, and clearAllTables empties them in one transaction. Each
 * DAO is built lazily, once per database object, and is given this database in its constructor.
 */
package com.alnelix.stampstory.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.alnelix.stampstory.db.dao.StampDesignerDao;
import com.alnelix.stampstory.db.dao.StampDesignerDaoImpl;
import com.alnelix.stampstory.db.dao.StampIssueDao;
import com.alnelix.stampstory.db.dao.StampIssueDaoImpl;
import com.alnelix.stampstory.db.dao.StampProductDao;
import com.alnelix.stampstory.db.dao.StampProductDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase
{
    /**
     * The DAO fields start as null and are filled on first request. They are volatile so the
     * unlocked check in each getter never returns a partly built object.
     */
    private volatile StampIssueDao stampIssueDao;
    private volatile StampProductDao stampProductDao;
    private volatile StampDesignerDao stampDesignerDao;


    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
    {
        // Delegate(1) sets the schema version to 1. The two strings after the delegate are the
        // identity hash and the legacy hash that RoomOpenHelper checks against room_master_table
        // when it opens an existing file. The identity hash must equal the one that
        // createAllTables writes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(
                configuration, new RoomOpenHelper.Delegate(1)
        {
            // RoomOpenHelper calls this when it has to rebuild the schema destructively. IF EXISTS
            // stops it from failing on a table that was never created.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db)
            {
                _db.execSQL("DROP TABLE IF EXISTS `stamp_issue`");
                _db.execSQL("DROP TABLE IF EXISTS `stamp_product`");
                _db.execSQL("DROP TABLE IF EXISTS `stamp_designer`");
            }


            // Runs on a newly created file. IF NOT EXISTS turns each statement into a no-op for a
            // table that already exists. Each table's primary key is its TEXT id column declared
            // NOT NULL, and the NOT NULL INTEGER columns must match the entries marked not-null in
            // validateMigration.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db)
            {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `stamp_issue` (`issue_id` TEXT NOT NULL, `issuer_id` TEXT, `country_code` TEXT, `region` TEXT, `issue_date` INTEGER NOT NULL, `issue_type_name` TEXT, `theme_list_str` TEXT, `designer1_id` TEXT, `designer2_id` TEXT, `design_firm_id` TEXT, `image_filename` TEXT, `content_status_name` TEXT, `content_language` TEXT, `title` TEXT, `description` TEXT, `website_url` TEXT, `last_update` TEXT, `time_created` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, `time_last_view` INTEGER NOT NULL, PRIMARY KEY(`issue_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `stamp_product` (`product_id` TEXT NOT NULL, `parent_product_id` TEXT, `issue_id` TEXT, `code` TEXT, `product_type_name` TEXT, `name` TEXT, `description` TEXT, `denomination_type_name` TEXT, `currency_code` TEXT, `denomination` INTEGER NOT NULL, `price` INTEGER NOT NULL, `issue_quantity` INTEGER NOT NULL, `dimension` TEXT, `perforation` TEXT, `special_feature_list_str` TEXT, `designer_id` TEXT, `image_filename` TEXT, `paper_type` TEXT, `glue_type` TEXT, `watermark` TEXT, `printer_id` TEXT, `print_process` TEXT, `num_of_color` TEXT, `time_created` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, PRIMARY KEY(`product_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `stamp_designer` (`designer_id` TEXT NOT NULL, `title` TEXT, `first_name` TEXT, `last_name` TEXT, `middle_name` TEXT, `alt_name` TEXT, `photo_filename` TEXT, `introduction` TEXT, `latest_issue_date` INTEGER NOT NULL, `issue_country_list_str` TEXT, `issue_count_list_str` TEXT, `time_created` INTEGER NOT NULL, `time_updated` INTEGER NOT NULL, PRIMARY KEY(`designer_id`))");
                // room_master_table records the identity hash so that a later open can detect a
                // file whose schema no longer matches this code. INSERT OR REPLACE overwrites an
                // existing row with the same id instead of failing on the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ecc6d0eb10c0eb22b769f82580359193\")");
            }


            @Override
            public void onOpen(SupportSQLiteDatabase _db)
            {
                // Stores the opened connection on the RoomDatabase and prepares the invalidation
                // tracker on it before any registered callback sees the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                // mCallbacks is null when the builder registered no callbacks, so the loop is
                // skipped. The size is read once, before the first iteration.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }
            // RoomOpenHelper calls this after createAllTables on a new file, so each registered
            // callback sees the finished tables.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db)
            {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }


            // After migrations, compares the expected shape of each table with what TableInfo.read
            // finds in the file. On the first mismatch it throws IllegalStateException, naming the
            // table and printing both descriptions. A migration that drops a column, changes its
            // type or changes its nullability therefore fails when the database opens, not later
            // at query time.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db)
            {
                // The Column arguments are name, SQLite type, not-null flag and primary-key
                // position. issue_id has position 1, the only key column, and 0 means the column
                // is not part of the key. The map's initial capacity of 20 equals the table's
                // column count.
                final HashMap<String, TableInfo.Column> _columnsStampIssue = new HashMap<String, TableInfo.Column>(20);
                _columnsStampIssue.put("issue_id", new TableInfo.Column("issue_id", "TEXT", true, 1));
                _columnsStampIssue.put("issuer_id", new TableInfo.Column("issuer_id", "TEXT", false, 0));
                _columnsStampIssue.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0));
                _columnsStampIssue.put("region", new TableInfo.Column("region", "TEXT", false, 0));
                _columnsStampIssue.put("issue_date", new TableInfo.Column("issue_date", "INTEGER", true, 0));
                _columnsStampIssue.put("issue_type_name", new TableInfo.Column("issue_type_name", "TEXT", false, 0));
                _columnsStampIssue.put("theme_list_str", new TableInfo.Column("theme_list_str", "TEXT", false, 0));
                _columnsStampIssue.put("designer1_id", new TableInfo.Column("designer1_id", "TEXT", false, 0));
                _columnsStampIssue.put("designer2_id", new TableInfo.Column("designer2_id", "TEXT", false, 0));
                _columnsStampIssue.put("design_firm_id", new TableInfo.Column("design_firm_id", "TEXT", false, 0));
                _columnsStampIssue.put("image_filename", new TableInfo.Column("image_filename", "TEXT", false, 0));
                _columnsStampIssue.put("content_status_name", new TableInfo.Column("content_status_name", "TEXT", false, 0));
                _columnsStampIssue.put("content_language", new TableInfo.Column("content_language", "TEXT", false, 0));
                _columnsStampIssue.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsStampIssue.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsStampIssue.put("website_url", new TableInfo.Column("website_url", "TEXT", false, 0));
                _columnsStampIssue.put("last_update", new TableInfo.Column("last_update", "TEXT", false, 0));
                _columnsStampIssue.put("time_created", new TableInfo.Column("time_created", "INTEGER", true, 0));
                _columnsStampIssue.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0));
                _columnsStampIssue.put("time_last_view", new TableInfo.Column("time_last_view", "INTEGER", true, 0));
                // The expected table has no foreign keys and no indices, so both sets are empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysStampIssue = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStampIssue = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStampIssue = new TableInfo("stamp_issue", _columnsStampIssue, _foreignKeysStampIssue, _indicesStampIssue);
                // Reads the columns, foreign keys and indices of stamp_issue as they exist in the
                // opened file.
                final TableInfo _existingStampIssue = TableInfo.read(_db, "stamp_issue");
                if (!_infoStampIssue.equals(_existingStampIssue)) {
                    throw new IllegalStateException("Migration didn't properly handle stamp_issue(com.alnelix.stampstory.model.entity.StampIssue).\n"
                            + " Expected:\n" + _infoStampIssue + "\n"
                            + " Found:\n" + _existingStampIssue);
                }

                // Same check for stamp_product, with 25 columns and product_id as the only key
                // column. Besides the two timestamps, denomination, price and issue_quantity are
                // INTEGER NOT NULL, so each of them must hold a value on every row.
                final HashMap<String, TableInfo.Column> _columnsStampProduct = new HashMap<String, TableInfo.Column>(25);
                _columnsStampProduct.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 1));
                _columnsStampProduct.put("parent_product_id", new TableInfo.Column("parent_product_id", "TEXT", false, 0));
                _columnsStampProduct.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
                _columnsStampProduct.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                _columnsStampProduct.put("product_type_name", new TableInfo.Column("product_type_name", "TEXT", false, 0));
                _columnsStampProduct.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsStampProduct.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsStampProduct.put("denomination_type_name", new TableInfo.Column("denomination_type_name", "TEXT", false, 0));
                _columnsStampProduct.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0));
                _columnsStampProduct.put("denomination", new TableInfo.Column("denomination", "INTEGER", true, 0));
                _columnsStampProduct.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
                _columnsStampProduct.put("issue_quantity", new TableInfo.Column("issue_quantity", "INTEGER", true, 0));
                _columnsStampProduct.put("dimension", new TableInfo.Column("dimension", "TEXT", false, 0));
                _columnsStampProduct.put("perforation", new TableInfo.Column("perforation", "TEXT", false, 0));
                _columnsStampProduct.put("special_feature_list_str", new TableInfo.Column("special_feature_list_str", "TEXT", false, 0));
                _columnsStampProduct.put("designer_id", new TableInfo.Column("designer_id", "TEXT", false, 0));
                _columnsStampProduct.put("image_filename", new TableInfo.Column("image_filename", "TEXT", false, 0));
                _columnsStampProduct.put("paper_type", new TableInfo.Column("paper_type", "TEXT", false, 0));
                _columnsStampProduct.put("glue_type", new TableInfo.Column("glue_type", "TEXT", false, 0));
                _columnsStampProduct.put("watermark", new TableInfo.Column("watermark", "TEXT", false, 0));
                _columnsStampProduct.put("printer_id", new TableInfo.Column("printer_id", "TEXT", false, 0));
                _columnsStampProduct.put("print_process", new TableInfo.Column("print_process", "TEXT", false, 0));
                _columnsStampProduct.put("num_of_color", new TableInfo.Column("num_of_color", "TEXT", false, 0));
                _columnsStampProduct.put("time_created", new TableInfo.Column("time_created", "INTEGER", true, 0));
                _columnsStampProduct.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStampProduct = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStampProduct = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStampProduct = new TableInfo("stamp_product", _columnsStampProduct, _foreignKeysStampProduct, _indicesStampProduct);
                final TableInfo _existingStampProduct = TableInfo.read(_db, "stamp_product");
                if (!_infoStampProduct.equals(_existingStampProduct)) {
                    throw new IllegalStateException("Migration didn't properly handle stamp_product(com.alnelix.stampstory.model.entity.StampProduct).\n"
                            + " Expected:\n" + _infoStampProduct + "\n"
                            + " Found:\n" + _existingStampProduct);
                }

                // Same check for stamp_designer, with 13 columns keyed by designer_id.
                // latest_issue_date is the only INTEGER NOT NULL column apart from the two
                // timestamps.
                final HashMap<String, TableInfo.Column> _columnsStampDesigner = new HashMap<String, TableInfo.Column>(13);
                _columnsStampDesigner.put("designer_id", new TableInfo.Column("designer_id", "TEXT", true, 1));
                _columnsStampDesigner.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsStampDesigner.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
                _columnsStampDesigner.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
                _columnsStampDesigner.put("middle_name", new TableInfo.Column("middle_name", "TEXT", false, 0));
                _columnsStampDesigner.put("alt_name", new TableInfo.Column("alt_name", "TEXT", false, 0));
                _columnsStampDesigner.put("photo_filename", new TableInfo.Column("photo_filename", "TEXT", false, 0));
                _columnsStampDesigner.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0));
                _columnsStampDesigner.put("latest_issue_date", new TableInfo.Column("latest_issue_date", "INTEGER", true, 0));
                _columnsStampDesigner.put("issue_country_list_str", new TableInfo.Column("issue_country_list_str", "TEXT", false, 0));
                _columnsStampDesigner.put("issue_count_list_str", new TableInfo.Column("issue_count_list_str", "TEXT", false, 0));
                _columnsStampDesigner.put("time_created", new TableInfo.Column("time_created", "INTEGER", true, 0));
                _columnsStampDesigner.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStampDesigner = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStampDesigner = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStampDesigner = new TableInfo("stamp_designer", _columnsStampDesigner, _foreignKeysStampDesigner, _indicesStampDesigner);
                final TableInfo _existingStampDesigner = TableInfo.read(_db, "stamp_designer");
                if (!_infoStampDesigner.equals(_existingStampDesigner)) {
                    throw new IllegalStateException("Migration didn't properly handle stamp_designer(com.alnelix.stampstory.model.entity.StampDesigner).\n"
                            + " Expected:\n" + _infoStampDesigner + "\n"
                            + " Found:\n" + _existingStampDesigner);
                }
            }
        }, "ecc6d0eb10c0eb22b769f82580359193", "dd307b9c3cfc421d1b6a846c08e7477d"
        );

        // Registers the RoomOpenHelper as the SQLite callback under the file name taken from the
        // builder configuration. Create and open events then pass through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();

        // Uses whichever SQLite helper factory the builder configuration carries. Room keeps the
        // returned helper for all later database access.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);

        return _helper;
    }


    /**
     * Lists the tables whose writes the tracker records, so observers of queries on them are told
     * to refresh after a change. A table added to the schema has to be listed here too, or its
     * changes go unreported.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker()
    {
        return new InvalidationTracker(
                this,
                "stamp_issue",
                "stamp_product",
                "stamp_designer"
        );
    }


    /**
     * Throws if called on the main thread. Otherwise it deletes every row of the three tables
     * inside one transaction, so a failure partway through rolls back all three.
     */
    @Override
    public void clearAllTables()
    {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stamp_issue`");
            _db.execSQL("DELETE FROM `stamp_product`");
            _db.execSQL("DELETE FROM `stamp_designer`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction is always ended.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. This check skips it when clearAllTables
            // was called within an outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }


    /**
     * Double-checked lazy creation. The fast path returns the cached DAO without locking, and the
     * second check inside synchronized(this) stops two racing threads from each building one.
     * Locking on this shares one monitor with the other two getters.
     */
    @Override
    public StampIssueDao getStampIssueDao()
    {
        if (stampIssueDao != null) {
            return stampIssueDao;
        } else {
            synchronized (this) {
                if (stampIssueDao == null) {
                    stampIssueDao = new StampIssueDaoImpl(this);
                }

                return stampIssueDao;
            }
        }
    }


    /**
     * Same lazy, locked creation as getStampIssueDao, giving one StampProductDaoImpl per database
     * object.
     */
    @Override
    public StampProductDao getStampProductDao()
    {
        if (stampProductDao != null) {
            return stampProductDao;
        } else {
            synchronized (this) {
                if (stampProductDao == null) {
                    stampProductDao = new StampProductDaoImpl(this);
                }

                return stampProductDao;
            }
        }
    }


    /**
     * Same lazy, locked creation as getStampIssueDao, giving one StampDesignerDaoImpl per database
     * object.
     */
    @Override
    public StampDesignerDao getStampDesignerDao()
    {
        if (stampDesignerDao != null) {
            return stampDesignerDao;
        } else {
            synchronized (this) {
                if (stampDesignerDao == null) {
                    stampDesignerDao = new StampDesignerDaoImpl(this);
                }

                return stampDesignerDao;
            }
        }
    }
}
