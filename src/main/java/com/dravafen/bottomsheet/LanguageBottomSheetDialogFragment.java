/*
 * Bottom sheet that lets the user choose English, Hindi or Gujarati, stores the choice in SPUtils
 * and moves on to MainActivity. onCreateView preselects the stored language, wires OK and gives
 * only the Gujarati option the helper typeface. On OK the sheet dismisses, saves the checked
 * language, starts MainActivity and finishes the hosting activity; on the splash screen, this ends
 * the launch flow.
 */
package com.dravafen.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dravafen.main.MainActivity;
import com.dravafen.utils.SPUtils;
import com.dravafen.utils.TypeFaceUtil;

public class LanguageBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private RadioGroup radioGroup;
    private RadioButton radLangGujarati;
    private TextView tvOk;

    public LanguageBottomSheetDialogFragment() {
    }

    private void findViews(View view) {
        radioGroup = view.findViewById(R.id.radioGroup);
        radLangGujarati = view.findViewById(R.id.radLangGujarati);
        tvOk = view.findViewById(R.id.tvOk);
    }

    /**
     * The cast relies on the context from onAttach being the host activity. Finishing it drops the
     * screen that showed the sheet, so back does not return to it.
     */
    private void goToMainActivity() {
        Intent nextScreenIntent = new Intent(mContext, MainActivity.class);
        startActivity(nextScreenIntent);
        ((Activity) mContext).finish();
    }

    public static LanguageBottomSheetDialogFragment newInstance() {
        return new LanguageBottomSheetDialogFragment();
    }

    private void setLanguage() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radLangEnglish:
                SPUtils.setEnglishLanguage(mContext);
                break;
            case R.id.radLangHindi:
                SPUtils.setHindiLanguage(mContext);
                break;
            case R.id.radLangGujarati:
                SPUtils.setGujaratiLanguage(mContext);
                break;
        }
        // Runs even when no case matched, so OK always leads to MainActivity.
        goToMainActivity();
    }

    private void setRadioButtonText() {
        // Only the Gujarati option gets the helper's typeface; the other labels keep the layout
        // font.
        TypeFaceUtil.getInstance().setTypeFace(mContext, radLangGujarati);
    }

    private void setRadioChecked() {
        String language = SPUtils.getLanguage(mContext);

        // A stored code other than en, gu or hi preselects Gujarati.
        switch (language) {
            case "en":
                radioGroup.check(R.id.radLangEnglish);
                break;
            case "gu":
                radioGroup.check(R.id.radLangGujarati);
                break;

            case "hi":
                radioGroup.check(R.id.radLangHindi);
                break;
            default:
                radioGroup.check(R.id.radLangGujarati);
                break;
        }


    }

    private void setTextViewClickListener() {
        tvOk.setOnClickListener(view -> {
            dismiss();
            setLanguage();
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
        View view = inflater.inflate(R.layout.fragment_language_bottom_sheet_dialog, container, false);
        findViews(view);
        setRadioChecked();
        setTextViewClickListener();
        setRadioButtonText();
        return view;
    }

}
