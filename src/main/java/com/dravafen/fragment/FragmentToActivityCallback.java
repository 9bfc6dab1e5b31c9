package com.dravafen.fragment;

/**
 * What a screen fragment asks of its host activity: toolbar, bottom bar, search and navigation.
 */
public interface FragmentToActivityCallback {
    /**
     * BaseFragment has no wrapper for this one, so callers go through its
     * fragmentToActivityCallback field.
     */
    void closeSearchToolbar();

    void setBottomMenuItemChecked(int itemId);

    void setBottomNavigationVisibility(int visibility);

    void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    void setToolbarTitle(CharSequence title);

    void replaceFragment(BaseFragment fragment, boolean addToBackStack);
}
