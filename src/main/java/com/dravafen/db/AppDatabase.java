/*
 * Room database holding the Data table, kept as one lazily built instance that every caller
 * shares.
 */
package com.dravafen.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dravafen.db.dao.DataDao;
import com.dravafen.db.model.Data;

/**
 * Room checks the stored schema against this version, and no migrations are supplied to the
 * builder.
 */
@Database(entities = {Data.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract DataDao dataDao();

    /**
     * One database for the whole app, built on first use.
     */
    public static synchronized AppDatabase getDBInstance(Context context) {
        if (INSTANCE == null) {
            // The application context keeps the shared instance from holding an activity. Because
            // the method is synchronized, concurrent first calls build only one database.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "jain_archive.db")
                    .build();
        }
        return INSTANCE;
    }
}
