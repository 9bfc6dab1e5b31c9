/*
 * Retrofit declaration of one GET request: spreadsheetId and type fill the relative path, key
 * becomes the 'key' query parameter, and the body comes back unparsed.
 */
package com.dravafen.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIInterface {
    @GET("{spreadsheetId}/values/{type}")
    Call<ResponseBody> getData(@Path(value = "spreadsheetId") String spreadsheetId,
                               @Path(value = "type") String type,
                               @Query(value = "key") String key);
}
