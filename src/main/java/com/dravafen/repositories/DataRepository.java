/*
 * Reads and writes Data rows through the Room DAO taken from the AppDatabase instance for the
 * given context. Reads return cached LiveData, and inserts run off the calling thread.
 */
package com.dravafen.repositories;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.dravafen.db.AppDatabase;
import com.dravafen.db.dao.DataDao;
import com.dravafen.db.model.Data;

import java.util.List;

public class DataRepository {

    private DataDao dataDao;
    private LiveData<List<Data>> dataList;
    private LiveData<Data> data;

    public DataRepository(Context context) {
        AppDatabase db = AppDatabase.getDBInstance(context);
        dataDao = db.dataDao();
    }


    /**
     * Caches the LiveData from the first call; later calls return that same object and ignore
     * their type argument, and getDataByPrimaryId does the same with its id.
     */
    public LiveData<List<Data>> getAllDataByType(String type) {
        if (dataList == null) {
            dataList = dataDao.getLiveDataByType(type);
        }
        return dataList;
    }

    public LiveData<Data> getDataByPrimaryId(int primaryId) {
        if (data == null) {
            data = dataDao.getLiveDataByPrimaryId(primaryId);
        }
        return data;
    }


    /**
     * Each call starts its own thread, so two quick inserts may finish in either order.
     */
    public void insertData(List<Data> userData) {
        new Thread(() -> {
            dataDao.insertAll(userData);
        }).start();
    }

}
