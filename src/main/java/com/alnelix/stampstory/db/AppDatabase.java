/*
 * Keeps one Room database, stored in the file stampstory.db, for the whole process and hands out
 * its three DAOs. getInstance builds it lazily under a lock. destroyInstance closes it, so the
 * next getInstance opens a fresh one.
 */
package com.alnelix.stampstory.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;

import com.alnelix.stampstory.db.dao.StampDesignerDao;
import com.alnelix.stampstory.db.dao.StampIssueDao;
import com.alnelix.stampstory.db.dao.StampProductDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built database that
     * another thread published.
     */
    private static volatile AppDatabase instance;
    private static final Object instanceLock = new Object();


    public abstract StampIssueDao getStampIssueDao();
    public abstract StampProductDao getStampProductDao();
    public abstract StampDesignerDao getStampDesignerDao();


    public static AppDatabase getInstance(Context appContext)
    {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = Room.databaseBuilder(appContext, AppDatabase.class, "stampstory.db")
                            .build()
                    ;
                }
            }
        }

        return instance;
    }


    public static void destroyInstance()
    {
        if (instance != null) {
            synchronized (instanceLock) {
                if (instance != null) {
                    instance.close();
                    instance = null;
                }
            }
        }
    }
}
