/*
 * Builds a contact screen with two forms, one for feedback and one for sending typed data, whose
 * visibility is switched by tapping bold words inside a localized instruction text. onCreateView
 * inflates the binding and then runs initializeViews, setText and setOnClickListeners in that
 * order. All three read the shared binding field, so it must be set first. Each send button checks
 * its fields and shows a toast when something is missing; otherwise it hands a subject and body to
 * sendMail, which opens a mail chooser with a fixed recipient.
 */
package com.dravafen.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.dravafen.R
import com.dravafen.databinding.FragmentContactUsBinding
import com.dravafen.fragment.BaseFragment
import com.dravafen.utils.AppConstants
import com.dravafen.utils.MySpinnerAdapter
import com.dravafen.utils.SPUtils
import com.dravafen.utils.TypeFaceUtil

class ContactUsFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments and creates a plain instance, so no state passes through a Bundle.
         */
        fun newInstance(): ContactUsFragment {
            return ContactUsFragment()
        }
    }

    /**
     * Set in onCreateView; every helper reaches views through it with safe calls, so a call made
     * while it is null does nothing instead of throwing.
     */
    private var fragmentContactUsBinding: FragmentContactUsBinding? = null
    /**
     * Holds the spinner entries; the data button compares the selection against index 0 to tell
     * that no real type was chosen.
     */
    private var typeList: List<String>? = null

    private fun initializeViews() {
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.tvClick)
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.etTitle)
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.etFeedback)
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.etName)
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.etData)
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.btnDataSend)
        TypeFaceUtil.getInstance().setTypeFace(context, fragmentContactUsBinding?.btnFeedbackSend)
        // The same list feeds both the adapter and that index-0 check, so reordering R.array.types
        // changes which entry counts as unselected.
        typeList = resources.getStringArray(R.array.types).toMutableList()
        val adapter = MySpinnerAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item, typeList
        )
        fragmentContactUsBinding?.spinnerType?.adapter = adapter
    }

    private fun sendMail(subject: String, data: String) {
        try {
            // ACTION_SENDTO with a mailto URI limits the offered apps to those that handle mail
            // addresses.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.type = "message/rfc822"
            // Subject and body are encoded into the mailto URI, so an '&' or '#' typed by the user
            // stays part of the text.
            intent.data = Uri.parse("mailto:" + "support@mailbox.example" + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(data))

            // The chooser lets the user pick an app; if none can handle the intent, startActivity
            // throws ActivityNotFoundException, which the catch below turns into a toast.
            startActivity(Intent.createChooser(intent, "Send mail through..."))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setOnClickListeners() {
        fragmentContactUsBinding?.btnFeedbackSend?.setOnClickListener {
            // With a null binding or view, the safe-call chain is null and toString gives the text
            // "null", which passes the empty check below.
            val title = fragmentContactUsBinding?.etTitle?.text.toString()
            val feedback = fragmentContactUsBinding?.etFeedback?.text.toString()
            // Only an exactly empty string is rejected; a title of spaces passes, and ignoreCase
            // makes no difference when comparing with "".
            if (title.equals("", ignoreCase = true)
                || feedback.equals("", ignoreCase = true)
            ) {
                showToast("Please fill all the fields")
            } else {
                // For example, the title "Bug" gives the subject "Feedback : Bug", and the body is
                // the feedback exactly as typed.
                sendMail(
                    "Feedback : " + title, feedback
                )
            }
        }

        fragmentContactUsBinding?.btnDataSend?.setOnClickListener {
            val name = fragmentContactUsBinding?.etName?.text.toString()
            val data = fragmentContactUsBinding?.etData?.text.toString()
            val type = fragmentContactUsBinding?.spinnerType?.selectedItem.toString()
            // This check runs before the field check, so when both the type and the fields are
            // wrong only the type toast appears.
            if (type.equals(typeList?.get(0), ignoreCase = true)) {
                showToast("Please select type")
            } else if (name.equals("", ignoreCase = true) ||
                data.equals("", ignoreCase = true)
            ) {
                showToast("Please enter all the fields")
            } else {
                // The two Gujarati labels are fixed whatever the app language. For example, name
                // "A" and data "B" give label, newline, A, blank line, label, newline, B.
                val mailBody = String.format("નામ: \n%s\n\n ડેટા:\n%s", name, data)
                sendMail(
                    "Data : " + type, mailBody
                )
            }
        }
    }

    private fun setText() {
        // The text comes from the current locale, so its length and layout differ between the
        // branches below.
        val string = getString(R.string.contact_us_string)

        val ss = SpannableString(string)
        // This span shows the feedback group and hides the data group, and the data span does the
        // reverse, so after any tap only one form is visible.
        val feedbackClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                fragmentContactUsBinding?.feedbackGroup?.visibility = View.VISIBLE
                fragmentContactUsBinding?.dataGroup?.visibility = View.GONE
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link colour from super is kept, and only the underline is removed.
                ds.isUnderlineText = false
            }
        }


        val dataClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                fragmentContactUsBinding?.feedbackGroup?.visibility = View.GONE
                fragmentContactUsBinding?.dataGroup?.visibility = View.VISIBLE
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // Span ranges depend on the localized text of contact_us_string
        try {
            // The language code stored through SPUtils picks the offsets; any other code,
            // including an unset one, falls to the last branch.
            if (SPUtils.getLanguage(context).equals("gu", ignoreCase = true)) {
                // The offsets are character indices into that language's string, and the clickable
                // and bold spans share one range. If the text is edited, the words move; an index
                // past the end makes setSpan throw, and the catch then leaves the text without
                // working links.
                ss.setSpan(feedbackClickableSpan, 25, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), 25, 34, 0)
                ss.setSpan(dataClickableSpan, 133, 142, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), 133, 142, 0)
                // LinkMovementMethod is needed for ClickableSpan to receive taps, and the
                // transparent highlight hides the pressed background.
                fragmentContactUsBinding?.tvClick?.movementMethod = LinkMovementMethod.getInstance()
                fragmentContactUsBinding?.tvClick?.highlightColor = Color.TRANSPARENT
            } else if (SPUtils.getLanguage(context).equals("hi", ignoreCase = true)) {
                ss.setSpan(feedbackClickableSpan, 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), 30, 39, 0)
                ss.setSpan(dataClickableSpan, 131, 140, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), 131, 140, 0)
                fragmentContactUsBinding?.tvClick?.movementMethod = LinkMovementMethod.getInstance()
                fragmentContactUsBinding?.tvClick?.highlightColor = Color.TRANSPARENT
            } else {
                ss.setSpan(feedbackClickableSpan, 26, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), 26, 36, 0)
                ss.setSpan(dataClickableSpan, 116, 126, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), 116, 126, 0)
                fragmentContactUsBinding?.tvClick?.movementMethod = LinkMovementMethod.getInstance()
                fragmentContactUsBinding?.tvClick?.highlightColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            // Spans set before the exception stay on ss, and the text is still shown.
            e.printStackTrace()
        }
        // Assigned after the try, so the instruction text appears even when span setup fails.
        fragmentContactUsBinding?.tvClick?.text = ss

        fragmentContactUsBinding?.etTitle?.hint = getString(R.string.title)
        fragmentContactUsBinding?.etFeedback?.hint = getString(R.string.feedback)
        fragmentContactUsBinding?.btnFeedbackSend?.text = getString(R.string.send)

        fragmentContactUsBinding?.etName?.hint = getString(R.string.name)
        fragmentContactUsBinding?.etData?.hint = getString(R.string.data)
        fragmentContactUsBinding?.btnDataSend?.text = getString(R.string.send)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        fragmentContactUsBinding = FragmentContactUsBinding.inflate(inflater, container, false)
        initializeViews()
        setText()
        setToolbarTitle(getString(R.string.contact_us_title))
        setOnClickListeners()
        setDisplayHomeAsUpEnabled(false)
        return fragmentContactUsBinding?.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from the back stack selects its bottom
        // menu item again.
        setBottomMenuItemChecked(AppConstants.CONTACT_US_ITEM_ID)
    }
}
