/*
 * Builds the app-information screen, which shows the version, a description for the chosen
 * language, a share button and a privacy-policy link. All setup runs from onCreateView after the
 * view binding is inflated, because each helper reads the binding field through safe calls and
 * would quietly skip its work if the field were still null. The description is plain HTML loaded
 * from assets, one file per language. onResume marks the info item in the bottom menu each time
 * the screen comes back into view.
 */
package com.dravafen.appinfo

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.dravafen.R
import com.dravafen.databinding.FragmentAppInfoBinding
import com.dravafen.fragment.BaseFragment
import com.dravafen.utils.AppConstants
import com.dravafen.utils.SPUtils
import com.dravafen.utils.TypeFaceUtil
import com.dravafen.utils.WebUtilsKT

class AppInfoFragment : BaseFragment() {

    /**
     * Stays null until onCreateView inflates it.
     */
    private var fragmentAppInfoBinding: FragmentAppInfoBinding? = null

    /**
     * Both language texts are loaded, but only one is shown.
     */
    private var appInfoGu: String? = null
    private var appInfoHi: String? = null

    companion object {

        fun newInstance(): AppInfoFragment {
            return AppInfoFragment()
        }
    }

    private fun initialize() {
        TypeFaceUtil.getInstance().setTypeFace(
            mContext,
            fragmentAppInfoBinding?.tvVersion
        )
        TypeFaceUtil.getInstance().setTypeFace(
            mContext,
            fragmentAppInfoBinding?.tvAppInfo
        )
        TypeFaceUtil.getInstance().setTypeFace(mContext, fragmentAppInfoBinding?.tvPrivacyPolicy)
    }

    private fun setOnClickListeners() {
        // Sends plain text through the system chooser, so the user picks the app that receives it.
        fragmentAppInfoBinding?.btnShare?.setOnClickListener { v ->
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"

            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download Jain Archive app for lyrics of Chaityavandan, Stuti, Geet, Stavan, Thoy, Sajjay, Pachhkhkhan or any thing related to Jainism from \n\nhttp://app-link.example/download"
            )

            startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_using)))
        }
    }

    private fun setText() {
        try {
            // For a versionName of "2.1", the label reads "v2.1".
            val packageInfo = mContext?.packageManager?.getPackageInfo(mContext.packageName, 0)
            val versionName = "v" + packageInfo?.versionName
            fragmentAppInfoBinding?.tvVersion?.text = versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // The exception is only logged, so the version text keeps its layout value.
            e.printStackTrace()
        }

        fragmentAppInfoBinding?.btnShare?.text = getString(R.string.share_app)

        appInfoGu = SPUtils.loadStringFromAssets(mContext, "app_info_guj.txt")
        appInfoHi = SPUtils.loadStringFromAssets(mContext, "app_info_hin.txt")

        // The check ignores case, so "GU" also selects Gujarati, and any other value shows the
        // Hindi text.
        if (SPUtils.getLanguage(mContext).equals("gu", true)){
            // Null asset text is turned into an empty string, and flag 0 is HtmlCompat's legacy
            // parsing mode.
            fragmentAppInfoBinding?.tvAppInfo?.text = HtmlCompat.fromHtml(appInfoGu ?: "", 0)
        } else {
            fragmentAppInfoBinding?.tvAppInfo?.text = HtmlCompat.fromHtml(appInfoHi ?: "", 0)
        }
        // Without this movement method, links in the rendered HTML would show but not respond to
        // taps.
        fragmentAppInfoBinding?.tvAppInfo?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setTextViewOnClickListener() {
        fragmentAppInfoBinding?.llPrivacyPolicy?.setOnClickListener {
            WebUtilsKT.showWebView(
                mContext,
                getString(R.string.privacy_policy_url)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAppInfoBinding = FragmentAppInfoBinding.inflate(inflater, container, false)
        setToolbarTitle(getString(R.string.app_info_title))

        initialize()
        setOnClickListeners()
        setText()

        setDisplayHomeAsUpEnabled(false)

        setTextViewOnClickListener()
        return fragmentAppInfoBinding?.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation.
        setBottomMenuItemChecked(AppConstants.INFO_ITEM_ID)
    }
}
