/*
 * Room queries on the Data table: two observed reads, a bulk insert and a full delete.
 */
package com.dravafen.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dravafen.db.model.Data;

import java.util.List;

@Dao
public interface DataDao {

    /**
     * Room runs this query again and emits a new list whenever the Data table changes. Rows of one
     * type come back in id order.
     */
    @Query("SELECT * FROM Data WHERE type = :type ORDER BY id")
    LiveData<List<Data>> getLiveDataByType(String type);

    /**
     * Emits null while no row has this key.
     */
    @Query("SELECT * FROM Data WHERE primaryId = :primaryId")
    LiveData<Data> getLiveDataByPrimaryId(int primaryId);

    /**
     * A row downloaded again replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Data> data);

    /**
     * Clears rows of every type at once.
     */
    @Query("DELETE FROM Data")
    void deleteAllData();
}
