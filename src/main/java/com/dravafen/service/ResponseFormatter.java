/*
 * Turns a JSON body holding a 'values' table into Data rows and stores them in Room. startThread
 * and startThreadForDelete both queue work on the one shared executor, so tasks run one at a time
 * in the order they were queued, and a delete queued before a parse finishes before that parse
 * starts. formatResponse treats the first row as column names, maps each later row onto them and
 * hands the collected list to addToRoomDB.
 */
package com.dravafen.service;

import android.content.Context;

import com.google.gson.Gson;
import com.dravafen.db.AppDatabase;
import com.dravafen.db.model.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

class ResponseFormatter {

    /**
     * Key of the two-dimensional array in the response; when it is absent no rows are parsed.
     */
    private static final String CONST_VALUES = "values";
    // One thread for the delete and every insert, so old rows are gone before a new sheet lands.
    private static final Executor DB_THREAD = Executors.newSingleThreadExecutor();

    private static void addToRoomDB(Context context, List<Data> data) {
        AppDatabase db = AppDatabase.getDBInstance(context);
        db.dataDao().insertAll(data);
    }

    /**
     * Returns at once; parsing and inserting happen later on DB_THREAD, in submission order.
     */
    static void startThread(Context context, String response, int typeId) {
        DB_THREAD.execute(() -> formatResponse(context, response, typeId));
    }

    static void startThreadForDelete(Context context) {
        DB_THREAD.execute(() -> {
            AppDatabase db = AppDatabase.getDBInstance(context);
            db.dataDao().deleteAllData();
        });
    }

    private static void formatResponse(Context context, String response, int typeId) {
        JSONObject jsonObject, rowJson;
        JSONArray rows, firstRow, row;
        String columnName, value;
        Data userData;
        List<Data> userDataList = new ArrayList<>();
        try {
            jsonObject = new JSONObject(response);
            // Without this key the list stays empty, and the empty list is still passed to
            // insertAll.
            if (jsonObject.has(CONST_VALUES)) {
                rows = jsonObject.getJSONArray(CONST_VALUES);
                // Row 0 is the header row; an empty table throws here, the catch logs it and the
                // empty list is inserted.
                firstRow = rows.getJSONArray(0);
                // Starts at 1 so the header row is never stored as data.
                for (int i = 1; i < rows.length(); i++) {
                    row = rows.getJSONArray(i);
                    rowJson = new JSONObject();
                    // Cells are read by header position; the service leaves a row's trailing empty
                    // cells out, so a cell past the end of a shorter row reads as empty.
                    for (int j = 0; j < firstRow.length(); j++) {
                        columnName = firstRow.getString(j);
                        value = row.optString(j, "");
                        rowJson.put(columnName, value);
                    }
                    // Gson fills the Data fields whose serialized names equal the header texts and
                    // ignores the other columns.
                    userData = new Gson().fromJson(rowJson.toString(), Data.class);
                    // Example: id 7 with typeId 2 gives 7 + 2 * 1000 = 2007.
                    userData.setPrimaryId(userData.getId() + typeId * 1000);
                    userDataList.add(userData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so rows parsed before a failure in a later row are still inserted.
        addToRoomDB(context, userDataList);
    }
}
