/*
 * Launch screen that, half a second after creation, chooses between a first-install path and a
 * returning path. On first install it hides the background image, records the install, starts the
 * data download and stays on screen; the user moves on through the language sheet opened from the
 * select-language text. On later launches it retries a pending full download or runs a
 * notification-requested one, reapplies the stored language and opens MainActivity at once.
 * Preference flags in SPUtils carry this state between launches.
 */
package com.dravafen;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dravafen.bottomsheet.LanguageBottomSheetDialogFragment;
import com.dravafen.main.MainActivity;
import com.dravafen.service.DataDownloadSingleton;
import com.dravafen.utils.SPUtils;

public class SplashScreen extends AppCompatActivity {

    private final Handler handler = new Handler();
    /**
     * Created once in onCreate and reused for every tap, so its isAdded state tells whether it is
     * already showing.
     */
    private BottomSheetDialogFragment bottomSheetDialogFragment;
    private TextView tvSelectLanguage;
    private ImageView ivSplashBackGround;

    /**
     * The download starts only when a network is active. Otherwise the first-time flag is set back
     * to true, so the next non-install launch retries a full download with a null key. The
     * completion callback only logs.
     */
    private void callDownloadService(String key, boolean isFirstTime) {

        if (isNetworkConnected()) {
            DataDownloadSingleton.INSTANCE.downloadData(this, key, isFirstTime, () -> {
                Log.d("TAG", "Download complete");
                return null;
            });
        } else {
            displayToast("Need Internet connection for downloading data. As you connect to internet please update data from settings!", Toast.LENGTH_LONG);
            SPUtils.setFirstTime(this, true);
        }
    }


    private void cancelAllNotifications() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * The first-time flag is cleared before callDownloadService, which sets it true again when
     * offline. For example, a first install with no network clears the flag, the offline branch
     * sets it back, and the next launch takes the ifFirstTime branch to retry.
     */
    private void checkFirstTimeInstallation() {

        cancelAllNotifications();
        if (!SPUtils.isFirstTimeAppInstalled(this)) {

            if (SPUtils.ifFirstTime(this)) {
                SPUtils.setFirstTime(this, false);
                callDownloadService(null, true);

            } else if (SPUtils.getNotificationDownload(this)) {
                SPUtils.setNotificationDownload(this, false);
                callDownloadService(SPUtils.getNotificationKey(this), false);
                SPUtils.setNotificationKey(this, null);
            }
            // Any stored code other than gu or hi, compared without case, reapplies English.
            if (SPUtils.getLanguage(this).equalsIgnoreCase("gu")) {
                SPUtils.setGujaratiLanguage(this);
            } else if (SPUtils.getLanguage(this).equalsIgnoreCase("hi")) {
                SPUtils.setHindiLanguage(this);
            } else {
                SPUtils.setEnglishLanguage(this);
            }
            goToMainActivity();
        } else {
            // Nothing navigates on this path; the user leaves through the language sheet.
            ivSplashBackGround.setVisibility(View.GONE);
            SPUtils.setFirstTimeAppInstalled(this);
            SPUtils.setFirstTime(this, false);
            callDownloadService(null, true);
        }

    }

    private void displayToast(String toastMsg) {
        displayToast(toastMsg, Toast.LENGTH_SHORT);
    }

    private void displayToast(String toastMsg, int duration) {
        Toast.makeText(this, toastMsg, duration).show();
    }

    private void findViews() {
        tvSelectLanguage = findViewById(R.id.tvSelectLanguage);
        ivSplashBackGround = findViewById(R.id.ivSplashBackGround);
    }

    private void goToMainActivity() {
        Intent nextScreenIntent = new Intent(this, MainActivity.class);
        startActivity(nextScreenIntent);
        finish();
    }

    /**
     * Any active network counts as connected, and a missing service counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null;
    }

    private void setDelay() {
        // The first-install check runs 500 ms after onCreate, so the splash layout is shown before
        // any navigation; onDestroy drops it if the splash is left first.
        handler.postDelayed(this::checkFirstTimeInstallation, 500);
    }

    private void setSheetBehaviour() {
        bottomSheetDialogFragment = LanguageBottomSheetDialogFragment.newInstance();
    }

    private void setTextViewClickListener() {
        tvSelectLanguage.setOnClickListener(view -> {
            // isAdded becomes true as soon as show is called, so a quick second tap does not add
            // the same fragment twice.
            if (!bottomSheetDialogFragment.isVisible() && !bottomSheetDialogFragment.isAdded()) {
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_splash_screen);
        findViews();
        setSheetBehaviour();
        setTextViewClickListener();
        setDelay();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
