package com.dravafen.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * Retrofit for the spreadsheet values service. The system property "dravafen.sheets.url" points it
 * at another address (the stand-in in stubs/ on this machine).
 */
public class APIClient {

    public static final String BASE_URL_PROPERTY = "dravafen.sheets.url";
    /**
     * Retrofit rejects a base URL whose path does not end in '/', and an override must end in one
     * too.
     */
    private static final String BASE_URL = "https://sheets.googleapis.com/v4/spreadsheets/";

    private static APIClient apiClient;
    private final APIInterface apiInterface;

    private APIClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The property is read once, when the singleton is built; setting it afterwards changes
        // nothing for this process.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                // callbacks on the main thread, as Retrofit gives them on a device
                .callbackExecutor(mainHandler::post)
                .build();
        apiInterface = retrofit.create(APIInterface.class);
    }

    public static synchronized APIClient getInstance() {
        if (apiClient == null) {
            apiClient = new APIClient();
        }
        return apiClient;
    }

    public APIInterface getApiInterface() {
        return apiInterface;
    }
}
