/*
 * Gives screens the Data rows as LiveData through a DataRepository made once per view model. As an
 * AndroidViewModel it has the Application the repository needs and outlives configuration changes.
 */
package com.dravafen.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dravafen.db.model.Data;
import com.dravafen.repositories.DataRepository;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    private final DataRepository dataRepository;

    public MainViewModel(@NonNull Application application) {
        super(application);
        dataRepository = new DataRepository(application);
    }

    /**
     * Returns the repository's LiveData directly, so observers see its updates as they come.
     */
    public LiveData<List<Data>> getDataList(String type) {
        return dataRepository.getAllDataByType(type);
    }

    public LiveData<Data> getData(int primaryId) {
        return dataRepository.getDataByPrimaryId(primaryId);
    }
}
