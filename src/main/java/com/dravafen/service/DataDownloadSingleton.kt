/*
 * Downloads sheet data for the items of the stored info model through Retrofit, keeping counts of
 * requests started and finished so the completion lambda runs when they match. downloadData loads
 * the model and its items and, for a first-time run, starts the delete of previous data. It then
 * downloads every item, or only the item matching a type id, falling back to all items. Each
 * non-empty body goes to ResponseFormatter with its item id, and every outcome lands in
 * syncResults. When the counts match, stopSelf sets the first-time flag from those results and
 * onComplete is called.
 */
package com.dravafen.service

import android.content.Context
import com.dravafen.R
import com.dravafen.infomodel.InfoModel
import com.dravafen.infomodel.Item
import com.dravafen.retrofit.APIClient
import com.dravafen.utils.ModelUtils
import com.dravafen.utils.SPUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

object DataDownloadSingleton {

    /**
     * Both counters accumulate across downloadData calls, and only their equality is checked, so a
     * batch of three requests completes when the third callback runs.
     */
    private var requestsStarted = 0
    private var requestsFinished = 0
    private var infoModel: InfoModel? = null
    private var itemList: List<Item>? = null
    /**
     * As a set it holds at most true and false, so a single false from any request marks the batch
     * as failed in stopSelf.
     */
    internal val syncResults = HashSet<Boolean>()

    /**
     * True when every started request has had a callback; for example, 3 started and 2 finished
     * gives false, so onComplete waits for the last response.
     */
    internal fun checkCount(): Boolean {
        return requestsStarted == requestsFinished
    }

    // If data comes for specific sheet; falls back to all data when no item matches
    private fun checkForType(context: Context, typeId: String, onComplete: () -> Unit) {
        // Only the first item whose typeId matches is downloaded. A null item list acts as empty
        // and goes to the full download.
        for (item in itemList ?: ArrayList()) {
            if (item.typeId == typeId) {
                downloadItem(context, item.type, item.id, onComplete)
                return
            }
        }
        downloadAllData(context, onComplete)
    }

    private fun downloadItem(context: Context, type: String, id: Int, onComplete: () -> Unit) {
        // Counted before the call is enqueued, so the request stays pending in the counters until
        // one of its callbacks runs.
        incrementCount(1)
        val apiInterface = APIClient.getInstance().apiInterface
        val data = apiInterface.getData(
            infoModel?.spreadsheetId,
            type,
            context.getString(R.string.api_key)
        )

        data?.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A failure also counts as finished, so a failed request does not stop the batch
                // from completing.
                incrementCount(2)
                syncResults.add(false)
                if (checkCount()) {
                    stopSelf(context)
                    onComplete()
                }
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                incrementCount(2)
                // Only HTTP 200 counts as success. Any other code records false and leaves the
                // body unread.
                val str: String = if (response.code() == 200) {
                    syncResults.add(true)
                    try {
                        response.body()?.string() ?: ""
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // The set then holds both true and false, and stopSelf treats any false as
                        // failure.
                        syncResults.add(false)
                        ""
                    }
                } else {
                    syncResults.add(false)
                    ""
                }
                // An empty body is not passed on for formatting, but it still counts toward
                // completion below.
                if (!str.equals("", ignoreCase = true))
                    ResponseFormatter.startThread(context, str, id)
                if (checkCount()) {
                    stopSelf(context)
                    onComplete()
                }
            }
        })
    }

    private fun downloadAllData(context: Context, onComplete: () -> Unit) {
        for (item in itemList ?: ArrayList()) {
            downloadItem(context, item.type, item.id, onComplete)
        }
    }

    /**
     * Position 1 marks a started request and 2 a finished one; any other value changes nothing.
     */
    private fun incrementCount(position: Int) {
        if (position == 1) {
            requestsStarted++
        } else if (position == 2) {
            requestsFinished++
        }
    }

    /**
     * Stores true as the first-time flag when any request in the batch failed, and false when all
     * succeeded.
     */
    private fun stopSelf(context: Context) {
        if (syncResults.contains(false)) {
            SPUtils.setFirstTime(context, true)
        } else {
            SPUtils.setFirstTime(context, false)
        }
    }

    fun downloadData(
        context: Context?,
        typeId: String?,
        isFirstTime: Boolean,
        onComplete: () -> Unit
    ) {
        // A null context returns at once without calling onComplete.
        context ?: return
        // Only the results are cleared for each call; the request counters carry over.
        syncResults.clear()
        infoModel = ModelUtils.getInfoModel(context)
        itemList = infoModel?.items
        // first time data downloading
        if (isFirstTime) {
            // delete all previous data
            ResponseFormatter.startThreadForDelete(context)
        }
        // A null typeId downloads every item. Otherwise checkForType picks one item or falls back
        // to all of them.
        if (typeId == null) {
            // If all data needs to be fetched
            downloadAllData(context, onComplete)
        } else {
            // If single item data needs to fetched
            checkForType(context, typeId, onComplete)
        }
    }
}
