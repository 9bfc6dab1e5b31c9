/*
 * Base for screen fragments that lets each one reach the host's toolbar, bottom bar and navigation
 * through protected helpers, without casting the activity itself.
 */
package com.dravafen.fragment;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The fragment every screen extends: it keeps the host activity as mContext and as the
 * FragmentToActivityCallback that the helpers below hand on to.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected FragmentToActivityCallback fragmentToActivityCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement FragmentToActivityCallback, or this cast throws
        // ClassCastException at attach time. Both fields stay set after detach, and the helpers
        // below throw NullPointerException if called before onAttach.
        fragmentToActivityCallback = (FragmentToActivityCallback) context;
    }

    protected void setToolbarTitle(CharSequence title) {
        fragmentToActivityCallback.setToolbarTitle(title);
    }

    protected void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        fragmentToActivityCallback.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    protected void setBottomMenuItemChecked(int itemId) {
        fragmentToActivityCallback.setBottomMenuItemChecked(itemId);
    }

    protected void setBottomNavigationVisibility(int visibility) {
        fragmentToActivityCallback.setBottomNavigationVisibility(visibility);
    }

    protected void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        fragmentToActivityCallback.replaceFragment(fragment, addToBackStack);
    }

    /**
     * This uses mContext, so the fragment must already be attached.
     */
    protected void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
