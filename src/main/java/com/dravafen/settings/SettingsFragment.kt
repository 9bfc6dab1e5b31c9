/*
 * Shows the settings screen with three rows. The language and font size rows open bottom-sheet
 * fragments, and the sync row starts a full download through DataDownloadSingleton. isSyncing
 * blocks a second download while one is running. An indefinite snackbar shows progress, and the
 * download's completion lambda dismisses it and clears isSyncing. onCreateView builds the sheets
 * before it sets the click listeners that read them.
 */
package com.dravafen.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.dravafen.R
import com.dravafen.bottomsheet.FontSizeBottomSheetDialogFragment
import com.dravafen.bottomsheet.LanguageBottomSheetDialogFragment
import com.dravafen.databinding.FragmentSettingsBinding
import com.dravafen.fragment.BaseFragment
import com.dravafen.service.DataDownloadSingleton
import com.dravafen.utils.AppConstants

class SettingsFragment : BaseFragment() {

    private var fragmentSettingsBinding: FragmentSettingsBinding? = null
    /**
     * Created in setSheetBehaviour during onCreateView; the click listeners reuse these same
     * instances on every tap.
     */
    private lateinit var languageBottomSheetDialogFragment: BottomSheetDialogFragment
    private lateinit var fontSizeBottomSheetDialogFragment: BottomSheetDialogFragment
    private var snackbar: Snackbar? = null
    /**
     * Set true when a sync starts and set false only inside the download's completion lambda.
     */
    internal var isSyncing = false

    private fun setSheetBehaviour() {
        languageBottomSheetDialogFragment =
            LanguageBottomSheetDialogFragment.newInstance()

        fontSizeBottomSheetDialogFragment =
            FontSizeBottomSheetDialogFragment.newInstance()
    }

    private fun setText() {
        fragmentSettingsBinding?.tvSelectLanguage?.setText(R.string.select_language)
        fragmentSettingsBinding?.tvUpdateData?.setText(R.string.sync_title)
        fragmentSettingsBinding?.tvChangeFontSize?.setText(R.string.change_font_size)
    }

    private fun setTextViewClickListener() {
        fragmentSettingsBinding?.tvSelectLanguage?.setOnClickListener {
            // Shows the sheet only if this instance is neither visible nor added, so repeated taps
            // do not show the same fragment twice.
            if (!languageBottomSheetDialogFragment.isVisible && !languageBottomSheetDialogFragment.isAdded)
                languageBottomSheetDialogFragment.show(
                    childFragmentManager,
                    languageBottomSheetDialogFragment.tag
                )
        }

        fragmentSettingsBinding?.tvChangeFontSize?.setOnClickListener {
            if (!fontSizeBottomSheetDialogFragment.isVisible && !fontSizeBottomSheetDialogFragment.isAdded)
                fontSizeBottomSheetDialogFragment.show(
                    childFragmentManager,
                    fontSizeBottomSheetDialogFragment.tag
                )
        }

        fragmentSettingsBinding?.tvUpdateData?.setOnClickListener {
            if (isSyncing) {
                showToast("Data is downloading!")
            } else {
                isSyncing = true
                // A null typeId requests every item. false skips the delete of previous data,
                // which runs only for first-time downloads.
                DataDownloadSingleton.downloadData(context, null, false) {
                    stopProgressDialog()
                    isSyncing = false
                }
                // The snackbar shown here is dismissed by the completion lambda above through
                // stopProgressDialog.
                showProgressDialog()
            }
        }
    }

    private fun showProgressDialog() {
        fragmentSettingsBinding?.let {
            // LENGTH_INDEFINITE keeps the snackbar visible until it is dismissed, so the reference
            // is kept for stopProgressDialog.
            snackbar = Snackbar.make(it.root, "Downloading Data...", Snackbar.LENGTH_INDEFINITE)
                .also(Snackbar::show)
        }
    }

    internal fun stopProgressDialog() {
        // Dismisses only a snackbar that is shown or queued; a null snackbar gives null, which is
        // not true, so it is skipped.
        if (snackbar?.isShownOrQueued == true) {
            snackbar?.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentSettingsBinding = FragmentSettingsBinding.inflate(inflater, container, false)
        // The sheets must exist before the listeners set below can run, because those listeners
        // read the lateinit fields.
        setSheetBehaviour()
        setToolbarTitle(getString(R.string.settings_title))
        setText()
        setTextViewClickListener()
        setDisplayHomeAsUpEnabled(false)
        super.onCreateView(inflater, container, savedInstanceState)
        return fragmentSettingsBinding?.root
    }

    override fun onResume() {
        super.onResume()
        setBottomMenuItemChecked(AppConstants.SETTINGS_ITEM_ID)
    }


    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
