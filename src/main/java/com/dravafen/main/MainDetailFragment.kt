/*
 * Shows one record, looked up by its primary id. The id arrives as an argument set by newInstance
 * and is read in onCreate. Each view creation then observes the view model's result for that id,
 * and every emission stores the record, fills the title and body according to the saved language,
 * and shows the video button only for a usable link. Two floating buttons act on this state. One
 * shares the displayed body text through a chooser, and the other passes the record's link to
 * WebUtils.showWebView.
 */
package com.dravafen.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dravafen.R
import com.dravafen.databinding.FragmentMainDetailBinding
import com.dravafen.db.model.Data
import com.dravafen.fragment.BaseFragment
import com.dravafen.utils.NumberUtils
import com.dravafen.utils.SPUtils
import com.dravafen.utils.WebUtils
import com.dravafen.viewmodels.MainViewModel

class MainDetailFragment : BaseFragment() {
    /**
     * Stays 0 when there are no arguments or newInstance got a null model, because Bundle.getInt
     * returns 0 for a missing key.
     */
    private var primaryId = 0
    /**
     * Assigned only by the observer, so it stays null until the first emission.
     */
    private var data: Data? = null
    private var mainViewModel: MainViewModel? = null
    private var fragmentMainDetailBinding: FragmentMainDetailBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            primaryId = requireArguments().getInt("primaryId")
        }
    }

    private fun getData() {
        mainViewModel?.getData(primaryId)?.observe(viewLifecycleOwner) { dataObj ->
            this.data = dataObj
            // Both calls read the data field just assigned, so the assignment must come first.
            setText()
            setVisibility()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept across view recreation, so the click listeners are set up only once;
        // the observer, bound to the view, and initialize's toolbar state are set every time.
        if (fragmentMainDetailBinding == null) {
            fragmentMainDetailBinding = FragmentMainDetailBinding.inflate(inflater, container, false)
            // The view model is scoped to this fragment, so it outlives view recreation along with
            // the retained binding.
            mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
            setOnClickListener()
        }
        getData()
        initialize()
        return fragmentMainDetailBinding?.root
    }

    private fun initialize() {
        setBottomNavigationVisibility(View.GONE)
        setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(false)
        fragmentToActivityCallback.closeSearchToolbar()
        // Reapplied on every view creation, so a changed stored font size takes effect on return.
        fragmentMainDetailBinding?.tvData?.textSize = SPUtils.getFontSize(mContext).toFloat()
    }

    private fun setOnClickListener() {
        if (fragmentMainDetailBinding != null) {
            val fabCopy = fragmentMainDetailBinding!!.fabCopy
            fabCopy?.setOnClickListener {
                // Shares the text currently displayed rather than the model, followed by a fixed
                // footer. If tvData were null, the text part would be the string "null".
                val data = fragmentMainDetailBinding?.tvData?.text.toString() +
                        "\n\n---------------\n" +
                        "Download Jain Archive app for more lyrics like this from \n" +
                        "http://link.example/app"
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, data)
                startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share_using)))
            }
        }
        if (fragmentMainDetailBinding != null) {
            val youtubeLink = fragmentMainDetailBinding!!.fabYoutubeLink
            youtubeLink?.setOnClickListener {
                // data is read at click time, so a click before the first emission passes a null
                // link.
                WebUtils.showWebView(
                    mContext,
                    data?.youtubeLink
                )
            }
        }
    }

    private fun setText() {
        // Language code "gu" selects name and data, and any other code selects nameHi and dataHi.
        // For example, id 12 with "gu" gives a title made of 12 converted by
        // NumberUtils.getRegionalNumber, then ". ", then the name.
        val name = if (SPUtils.getLanguage(
                mContext
            ).equals("gu", ignoreCase = true)
        ) {
            NumberUtils.getRegionalNumber(mContext, data?.id.toString()) + ". " + data?.name
        } else {
            (NumberUtils.getRegionalNumber(mContext, data?.id.toString()) + ". " + data?.nameHi)
        }
        setToolbarTitle(name)
        if (SPUtils.getLanguage(
                mContext
            ).equals("gu", ignoreCase = true)
        ) {
            fragmentMainDetailBinding?.tvData?.text = data?.data
        } else {
            fragmentMainDetailBinding?.tvData?.text = data?.dataHi
        }
    }

    private fun setVisibility() {
        // The button shows only when the link is non-empty and is not "NA" in any letter case. A
        // null record or null link counts as empty, because TextUtils.isEmpty treats null as
        // empty.
        if (!TextUtils.isEmpty(data?.youtubeLink) && !data?.youtubeLink.equals("NA", ignoreCase = true)) {
            if (fragmentMainDetailBinding != null) {
                val youtubeLink = fragmentMainDetailBinding!!.fabYoutubeLink
                youtubeLink?.visibility = View.VISIBLE
            }
        } else {
            if (fragmentMainDetailBinding != null) {
                val youtubeLink = fragmentMainDetailBinding!!.fabYoutubeLink
                youtubeLink?.visibility = View.GONE
            }
        }
    }

    companion object {
        fun newInstance(jainModel: Data?): MainDetailFragment {
            val fragment = MainDetailFragment()
            val args = Bundle()
            // A null model leaves the bundle without the key, so onCreate later reads primaryId as
            // 0.
            if (jainModel != null) {
                args.putInt("primaryId", jainModel.primaryId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
