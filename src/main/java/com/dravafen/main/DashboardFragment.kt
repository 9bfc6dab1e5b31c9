/*
 * Shows the dashboard screen. On each view creation it sets the toolbar and bottom-navigation
 * state, fills a list from the info model returned by ModelUtils, and binds that list to a
 * vertical RecyclerView whose adapter reports clicks back to this fragment. A click logs an
 * analytics type event and replaces this screen with a MainListFragment for the clicked item.
 */
package com.dravafen.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravafen.R
import com.dravafen.databinding.FragmentDashboardBinding
import com.dravafen.firebase.FirebaseEventsManager
import com.dravafen.fragment.BaseFragment
import com.dravafen.infomodel.Item
import com.dravafen.main.adapter.DashboardRecyclerViewAdapter
import com.dravafen.main.interface_.IDashboardItemClick
import com.dravafen.utils.AppConstants
import com.dravafen.utils.ModelUtils

class DashboardFragment : BaseFragment(), IDashboardItemClick {
    private var fragmentDashboardBinding: FragmentDashboardBinding? = null
    /**
     * Handed to the adapter in setAdapter. Index 0 holds null and the model's items follow it.
     */
    private var itemList: MutableList<Item?>? = null
    private fun initialize() {
        itemList = ArrayList()
        setToolbarTitle(getString(R.string.dashboard_title))
        setBottomNavigationVisibility(View.VISIBLE)
        setDisplayHomeAsUpEnabled(false)
        setHasOptionsMenu(false)
    }

    private fun setAdapter() {
        val dashboardRecyclerViewAdapter = DashboardRecyclerViewAdapter(itemList, this)
        if (fragmentDashboardBinding != null) {
            val recyclerView = fragmentDashboardBinding!!.recyclerViewDashboard
            if (recyclerView != null) {
                recyclerView.adapter = dashboardRecyclerViewAdapter
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
        }
    }

    private fun setList() {
        val infoModel = ModelUtils.getInfoModel(mContext)
        val items = infoModel.items
        itemList?.clear()
        // First entry is left empty on purpose
        itemList?.add(null)
        // A null items list leaves only the leading null entry, so the adapter receives a list of
        // size one.
        if (items != null) {
            for (item in items) {
                itemList?.add(item)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        fragmentDashboardBinding = FragmentDashboardBinding.inflate(inflater, container, false)
        // initialize must run first because it creates itemList. While the list is null, setList's
        // safe calls add nothing and the adapter would receive null.
        initialize()
        setList()
        setAdapter()
        return fragmentDashboardBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding when the view is destroyed lets the old view hierarchy be released
        // while the fragment instance lives on.
        fragmentDashboardBinding = null
    }

    override fun onItemClick(item: Item?) {
        FirebaseEventsManager.logEventForTypeClicked(mContext, item?.type)
        replaceFragment(MainListFragment.newInstance(item), true)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the dashboard menu item every time the fragment resumes, including on return
        // from the list screen.
        setBottomMenuItemChecked(AppConstants.DASHBOARD_ITEM_ID)
    }

    companion object {
        /**
         * Each access builds a new fragment rather than returning a shared one.
         */
        val instance: DashboardFragment
            get() = DashboardFragment()
    }
}
