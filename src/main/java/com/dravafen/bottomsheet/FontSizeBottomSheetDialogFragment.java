/*
 * Lets the user pick one of four text sizes and saves it when OK is pressed. onAttach keeps the
 * context. onCreateView then inflates the sheet, preselects the stored size, wires OK and applies
 * the typeface helper to the four options. On OK the sheet dismisses, and the checked button id is
 * mapped to its SPUtils size constant and stored.
 */
package com.dravafen.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dravafen.R;
import com.dravafen.utils.SPUtils;
import com.dravafen.utils.TypeFaceUtil;

/**
 * Bottom sheet for picking a font size; OK stores the choice in SPUtils, and the detail screen
 * shows its text in it.
 */
public class FontSizeBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every setup
     * method called from there can rely on it.
     */
    private Context mContext;
    private View mView;
    private RadioGroup radioGroup;
    private RadioButton radFontSizeSmall, radFontSizeMedium, radFontSizeLarge, radFontSizeVeryLarge;
    private TextView tvOk;

    public FontSizeBottomSheetDialogFragment() {
    }

    private void findViews() {
        radioGroup = mView.findViewById(R.id.radioGroup);
        radFontSizeSmall = mView.findViewById(R.id.radFontSizeSmall);
        radFontSizeMedium = mView.findViewById(R.id.radFontSizeMedium);
        radFontSizeLarge = mView.findViewById(R.id.radFontSizeLarge);
        radFontSizeVeryLarge = mView.findViewById(R.id.radFontSizeVeryLarge);
        tvOk = mView.findViewById(R.id.tvOk);
    }

    public static FontSizeBottomSheetDialogFragment newInstance() {
        return new FontSizeBottomSheetDialogFragment();
    }

    /**
     * Despite the name, only the typeface of each option changes, through the shared TypeFaceUtil
     * instance; the labels themselves come from the layout.
     */
    private void setRadioButtonText() {
        TypeFaceUtil.getInstance().setTypeFace(mContext, radFontSizeSmall);
        TypeFaceUtil.getInstance().setTypeFace(mContext, radFontSizeMedium);
        TypeFaceUtil.getInstance().setTypeFace(mContext, radFontSizeLarge);
        TypeFaceUtil.getInstance().setTypeFace(mContext, radFontSizeVeryLarge);

    }

    private void setFontSize() {
        // setRadioChecked always checks a button, and a radio group cannot be cleared by tapping,
        // so one case matches; an unmatched id would store nothing.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radFontSizeSmall:
                SPUtils.setFontSize(mContext, SPUtils.FONT_SIZE_SMALL);
                break;
            case R.id.radFontSizeMedium:
                SPUtils.setFontSize(mContext, SPUtils.FONT_SIZE_MEDIUM);
                break;
            case R.id.radFontSizeLarge:
                SPUtils.setFontSize(mContext, SPUtils.FONT_SIZE_LARGE);
                break;
            case R.id.radFontSizeVeryLarge:
                SPUtils.setFontSize(mContext, SPUtils.FONT_SIZE_VERY_LARGE);
                break;
        }
    }

    private void setRadioChecked() {
        // Starts on the stored size, Medium when none is stored.
        switch (SPUtils.getFontSize(mContext)) {
            case SPUtils.FONT_SIZE_SMALL:
                radioGroup.check(R.id.radFontSizeSmall);
                break;
            case SPUtils.FONT_SIZE_LARGE:
                radioGroup.check(R.id.radFontSizeLarge);
                break;
            case SPUtils.FONT_SIZE_VERY_LARGE:
                radioGroup.check(R.id.radFontSizeVeryLarge);
                break;
            default:
                radioGroup.check(R.id.radFontSizeMedium);
                break;
        }
    }

    private void setTextViewClickListener() {
        // The radio group keeps its checked state after dismiss, so setFontSize still reads the
        // user's choice when it runs second.
        tvOk.setOnClickListener(view -> {
            dismiss();
            setFontSize();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_font_size_bottom_sheet_dialog, container, false);
        findViews();
        // Runs before the OK listener exists, so preselecting the stored size writes nothing back
        // to preferences.
        setRadioChecked();
        setTextViewClickListener();
        setRadioButtonText();
        return mView;
    }

}
