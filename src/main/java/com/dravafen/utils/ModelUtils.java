/*
 * Parses the bundled info.json asset into an InfoModel with Gson, reading directly from the asset
 * stream.
 */
package com.dravafen.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.dravafen.infomodel.InfoModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ModelUtils {

    /**
     * Closes the reader only after parsing; if closing fails, the error is logged and the parsed
     * model is still returned.
     */
    public static InfoModel getInfoModel(Context context) {
        Gson gson = new Gson();
        InputStream inputStream = SPUtils.loadInputStreamFromAssets(context, AppConstants.INFO_MODEL_NAME);
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        InfoModel infoModel = gson.fromJson(reader, InfoModel.class);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return infoModel;
    }
}
