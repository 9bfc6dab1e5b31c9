/*
 * Shows the list of Data records for the Item passed in the fragment arguments and opens a detail
 * screen when a row is clicked. onCreate reads the Item and registers a receiver for
 * "fragment_search" broadcasts. onCreateView inflates the binding and creates the view model. Each
 * onResume observes the view model's list for the Item's type, and each delivered list rebuilds
 * the adapter. A swipe refresh downloads fresh data through DataDownloadSingleton when a network
 * is present. onDestroy unregisters the receiver and the observer.
 */
package com.dravafen.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravafen.R
import com.dravafen.databinding.FragmentMainListBinding
import com.dravafen.db.model.Data
import com.dravafen.firebase.FirebaseEventsManager
import com.dravafen.fragment.BaseFragment
import com.dravafen.infomodel.Item
import com.dravafen.main.adapter.MainListRecyclerViewAdapter
import com.dravafen.main.interface_.IMainListItemClick
import com.dravafen.service.DataDownloadSingleton
import com.dravafen.viewmodels.MainViewModel

/**
 * The fragment is itself the LiveData observer, so the same instance is passed to every observe
 * and removeObserver call.
 */
class MainListFragment : BaseFragment(), IMainListItemClick, Observer<List<Data>> {
    /**
     * Set once in onCreate from the arguments: its type selects the observed list, its typeId is
     * passed to the download, and its name becomes the toolbar title.
     */
    private var item: Item? = null
    private var mainViewModel: MainViewModel? = null
    private var mainListRecyclerViewAdapter: MainListRecyclerViewAdapter? = null

    /**
     * Kept across view recreations and inflated only while null, so a later onCreateView returns
     * the same root, and the view model and refresh listener are set up only once.
     */
    private var fragmentMainListBinding: FragmentMainListBinding? = null

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents without a "query" extra, or with a null value, are ignored; before the first
            // list arrives the adapter is null, so a query does nothing.
            if (intent.hasExtra("query")) {
                val query = intent.getStringExtra("query") ?: return
                mainListRecyclerViewAdapter?.filter(mContext, query)
            }
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        val intentFilter =
            IntentFilter("fragment_search")
        // The search broadcast is the app's own: other apps may not send to this receiver (before
        // Android 13, only senders holding the app's signature permission).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(
                broadcastReceiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            mContext.registerReceiver(broadcastReceiver, intentFilter, "com.dravafen.SEARCH_PERMISSION", null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // Clearing first leaves only the menu_home items in the options menu.
        menu.clear()
        inflater.inflate(R.menu.menu_home, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (fragmentMainListBinding == null) {
            fragmentMainListBinding =
                FragmentMainListBinding.inflate(inflater, container, false)
            // Scoped to the fragment rather than its view, so the view model lives as long as the
            // retained binding.
            mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
            setSwipeRefreshListener()
        }
        Log.d("TAG", "onCreateView: $mainViewModel")
        initialize()
        return fragmentMainListBinding?.root
    }

    override fun onDataItemClick(data: Data?) {
        FirebaseEventsManager.logEventForItemClicked(
            mContext,
            data?.type,
            data?.name
        )
        replaceFragment(MainDetailFragment.newInstance(data), true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext.unregisterReceiver(broadcastReceiver)
        // Looks up the list by the same type used in getData, so this removes the registered
        // observer.
        mainViewModel?.getDataList(item?.type)?.removeObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // Passing false means resuming only observes local data and never starts a download.
        getData(false)
    }

    override fun onChanged(data: List<Data>) {
        fragmentMainListBinding?.tvLoading?.visibility = View.GONE
        // Rows are rebuilt while the view is at least started, which includes the value delivered
        // at once when onResume observes again (the view is resumed only after onResume).
        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            fragmentMainListBinding?.recyclerViewMainList?.visibility = View.VISIBLE
            setAdapter(data.toMutableList())
        }
    }

    private fun init() {
        item = arguments?.getParcelable("item")
    }

    private fun initialize() {
        setToolbarTitle(item?.getName(mContext))
        setBottomNavigationVisibility(View.GONE)
        setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    private fun getData(callService: Boolean) {
        fragmentMainListBinding?.tvLoading?.visibility = View.VISIBLE
        // A download starts only for a swipe refresh while a network is present; a refresh while
        // offline falls back to observing the local list again.
        if (callService && isNetworkConnected) {
            DataDownloadSingleton.downloadData(
                mContext,
                item?.typeId,
                false
            ) {
                Log.d("TAG", "data complete")
            }
        } else {
            // Removing and then observing again makes LiveData treat this as a new observer and
            // send it the current value once the view is active, even when the data has not
            // changed.
            mainViewModel?.getDataList(item?.type)?.removeObserver(this)
            mainViewModel?.getDataList(item?.type)?.observe(viewLifecycleOwner, this)
        }
    }

    private val isNetworkConnected: Boolean
        get() {
            // A missing ConnectivityManager, or no active network, counts as offline.
            val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return cm?.activeNetworkInfo != null
        }

    private fun setAdapter(data: MutableList<Data>) {
        // Every delivered list builds a new adapter from a copy of the data, so a search filter
        // applied earlier is not carried over to the new rows.
        mainListRecyclerViewAdapter = MainListRecyclerViewAdapter(data, this)
        fragmentMainListBinding?.recyclerViewMainList?.let {
            it.adapter = mainListRecyclerViewAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    private fun setSwipeRefreshListener() {
        // The pull indicator is stopped at once, and tvLoading serves as the progress view
        // instead; the list stays hidden until onChanged shows it again.
        fragmentMainListBinding?.swipeRefreshLayout?.setOnRefreshListener {
            //  Stopping swipe refresh
            if (fragmentMainListBinding?.swipeRefreshLayout != null && fragmentMainListBinding?.swipeRefreshLayout!!.isRefreshing) {
                fragmentMainListBinding?.swipeRefreshLayout?.setRefreshing(false)
            }
            //  For showing progress
            fragmentMainListBinding?.tvLoading?.visibility = View.VISIBLE
            fragmentMainListBinding?.recyclerViewMainList?.visibility = View.GONE

            //  Call the data service to download data from server.
            getData(true)
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param item The item whose data list is shown.
         * @return A new instance of fragment MainListFragment.
         */
        fun newInstance(
            item: Item?
        ): MainListFragment {

            return MainListFragment().apply {
                arguments = Bundle().apply {
                    // Stored under "item", the same key that init reads back in onCreate.
                    putParcelable("item", item)
                }
            }
        }
    }
}
