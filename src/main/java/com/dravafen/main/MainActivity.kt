/*
 * Hosts the app's main screen: a toolbar, a circular-reveal search toolbar, a four-tab bottom bar
 * that swaps fragments in one container, and an in-app update banner. onCreate sets up the view
 * binding first, then wires the tabs, shows the dashboard, builds the search toolbar, and starts
 * the asynchronous update check, review prompt, messaging topic changes and notification
 * permission request. Text typed into the search field leaves the activity only as a
 * "fragment_search" broadcast carrying a "query" extra. Fragments control the toolbar title, the
 * up arrow, the bottom bar's visibility and fragment swaps through the FragmentToActivityCallback
 * overrides.
 */
package com.dravafen.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.dravafen.R
import com.dravafen.appinfo.AppInfoFragment
import com.dravafen.contact.ContactUsFragment
import com.dravafen.databinding.ActivityMainBinding
import com.dravafen.firebase.FirebaseEventsManager
import com.dravafen.fragment.BaseFragment
import com.dravafen.fragment.FragmentToActivityCallback
import com.dravafen.settings.SettingsFragment
import com.dravafen.utils.AppConstants
import com.dravafen.utils.SPUtils
import com.dravafen.utils.TypeFaceUtil

class MainActivity : AppCompatActivity(), FragmentToActivityCallback {

    /**
     * Inflated in onCreate before any other method runs, because every helper below reads its
     * views.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * searchMenu, itemSearch and searchToolbar stay null until setSearchToolbar runs, and the
     * search code treats a null toolbar as a closed one.
     */
    private var searchMenu: Menu? = null
    private var itemSearch: MenuItem? = null
    private var searchToolbar: Toolbar? = null
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Set only when the update check finds an IMMEDIATE update allowed; until then a tap on the
     * banner passes null to requestUpdate, which then does nothing.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    private fun askForPushNotifications() {
        // The runtime notification permission exists only from API 33 on; on older versions
        // nothing is asked and the channels are made at once.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                createNotificationChannel()
            } else {
                // When the system says a rationale should be shown, no request is launched, so on
                // this call no channel is made either.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        } else {
            createNotificationChannel()
        }
    }

    /**
     * Returns true when the container is empty or holds any fragment other than Contact us, Info
     * or Settings; onBackPressed then lets the system handle back, and otherwise sends the user to
     * a tab instead.
     */
    private fun checkForBackPressed(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        return currentFragment == null || (currentFragment !is ContactUsFragment
                && currentFragment !is AppInfoFragment && currentFragment !is SettingsFragment)
    }

    private fun circleReveal(isShow: Boolean) {
        // The centre sits near the toolbar's right end, under the search action. With example
        // values of a 1080 px width, a 96 px button minimum and a 72 px overflow width, cx = 1080
        // - (96 - 48) - 72 = 960. cy is half the height.
        val myView: View = findViewById(R.id.searchtoolbar)

        // get the center for the clipping circle
        val cx: Int = (myView.width
                - (resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                - resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2) - resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material))
        val cy = myView.height / 2

        // get the final radius for the clipping circle
        val finalRadius = cx.toFloat()

        // create the animation
        val anim: Animator = if (isShow) {
            // The radius equals cx, so along the centre row the circle reaches the left edge at x
            // = 0. Opening grows the circle from 0 to that radius, and closing shrinks it back to
            // 0.
            ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius)
        } else {
            ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0f)
        }
        anim.duration = 220L

        // make the view invisible when the animation is done
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The view is hidden only after a closing animation ends; hiding it earlier would
                // cut off the shrinking circle.
                if (!isShow) {
                    myView.visibility = View.GONE
                }
            }
        })

        // make the view visible and start the animation
        if (isShow) {
            // The view must be visible before the reveal starts, or the opening animation has
            // nothing to draw.
            myView.visibility = View.VISIBLE
        }
        // start the animation
        anim.start()
    }

    /**
     * Channels exist only from API 26, so older versions skip this. Both channels use high
     * importance, and a second call with the same IDs creates no new channels.
     */
    private fun createNotificationChannel() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH
                )
            )


            val channelId2 = getString(R.string.channel_id_2)
            val channelName2 = getString(R.string.channel_name_2)
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId2,
                    channelName2, NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
    }

    @SuppressLint("CutPasteId")
    private fun initSearchView() {

        // Get the SearchView and set the searchable configuration
        val myActionMenuItem: MenuItem? = searchMenu?.findItem(R.id.action_filter_search)
        // Returns quietly if the menu is not built yet or the item's action view is not a
        // SearchView.
        val searchView = myActionMenuItem?.actionView as SearchView? ?: return

        searchView.setSubmitButtonEnabled(false)

        // These lookups assume the AppCompat SearchView layout ids; a different layout would throw
        // here.
        val closeButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
        closeButton.setImageResource(R.drawable.ic_close)

        //Finding the Search Edit Text
        val searchEditText = searchView.findViewById<EditText>(R.id.search_src_text)
        TypeFaceUtil.getInstance().setTypeFace(this, searchEditText)
        searchEditText.setHint(R.string.search_hint)
        searchEditText.setHintTextColor(Color.DKGRAY)

        //Setting the Color
        searchEditText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

        //Changing the Cursor Drawable
        val searchTextView = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        // Uses reflection to set a private TextView field. If the field is missing or not
        // accessible, the stack trace is printed and the default cursor stays.
        try {
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[searchTextView] = R.drawable.search_cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                callSearch(query)
                // On submit, focus also leaves the field, while the query goes out the same way as
                // on each edit.
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every edit broadcasts, so receivers can filter as the user types; an empty
                // string is sent too, and only null is skipped.
                callSearch(newText)
                return true
            }

            fun callSearch(query: String?) {
                if (query == null) return
                // The action and extra key are the contract that search listeners in the fragments
                // must match.
                val intent = Intent("fragment_search")
                intent.putExtra("query", query)
                sendBroadcast(intent)
                Log.i("query", query)
            }

        })
    }

    private fun manageFirebaseTopics() {
        // Both calls are asynchronous and their results are not observed; they run on every
        // onCreate.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("toAllDevices")
        FirebaseMessaging.getInstance().subscribeToTopic("allUsers")
    }

    /**
     * Swaps the container to the fragment for pos without adding it to the back stack, resets all
     * four tabs to grey, then colours the chosen tab. An id that matches no branch leaves every
     * tab grey and the fragment unchanged.
     */
    private fun replaceFragment(bottomNavigationBar: ActivityMainBinding, pos: Int) {
        setDefault(bottomNavigationBar)

        when (pos) {
            AppConstants.DASHBOARD_ITEM_ID -> {
                replaceFragment(DashboardFragment.instance, false)

                bottomNavigationBar.menuDashboard.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                // Index 1 of compoundDrawables is the top drawable (the order is left, top, right,
                // bottom), so the icon above the label is tinted.
                bottomNavigationBar.menuDashboard.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorPrimary))
            }
            AppConstants.CONTACT_US_ITEM_ID -> {
                replaceFragment(ContactUsFragment.newInstance(), false)

                bottomNavigationBar.menuContactUs.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                bottomNavigationBar.menuContactUs.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorPrimary))
            }
            AppConstants.INFO_ITEM_ID -> {
                replaceFragment(AppInfoFragment.newInstance(), false)

                bottomNavigationBar.menuInfo.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                bottomNavigationBar.menuInfo.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorPrimary))
            }
            AppConstants.SETTINGS_ITEM_ID -> {
                replaceFragment(SettingsFragment.newInstance(), false)

                bottomNavigationBar.menuSettings.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                bottomNavigationBar.menuSettings.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorPrimary))
            }
        }
    }

    private fun requestUpdate(appUpdateInfo: AppUpdateInfo?) {
        if (appUpdateInfo == null) return
        try {
            // Starts the immediate update flow with request code 0. Its result is not handled
            // here, and a failure to send the intent is swallowed.
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                IMMEDIATE,
                this, 0
            )
        } catch (e: IntentSender.SendIntentException) {
            // Ignore
        }
    }

    private fun setBottomNavigationListener(bottomNavigationBar: ActivityMainBinding) {
        bottomNavigationBar.let {
            // Each tab passes the same binding and its own id into replaceFragment, which handles
            // both the highlighting and the fragment swap.
            it.menuDashboard.setOnClickListener { replaceFragment(bottomNavigationBar, AppConstants.DASHBOARD_ITEM_ID) }
            it.menuContactUs.setOnClickListener { replaceFragment(bottomNavigationBar, AppConstants.CONTACT_US_ITEM_ID) }
            it.menuInfo.setOnClickListener { replaceFragment(bottomNavigationBar, AppConstants.INFO_ITEM_ID) }
            it.menuSettings.setOnClickListener { replaceFragment(bottomNavigationBar, AppConstants.SETTINGS_ITEM_ID) }
        }
    }

    /**
     * Gives every tab's label and top icon the grey colour, so replaceFragment only has to colour
     * the chosen tab.
     */
    private fun setDefault(bottomNavigationBar: ActivityMainBinding) {
        bottomNavigationBar.let {
            it.menuDashboard.setTextColor(ContextCompat.getColor(this, R.color.colorGrey))
            it.menuContactUs.setTextColor(ContextCompat.getColor(this, R.color.colorGrey))
            it.menuInfo.setTextColor(ContextCompat.getColor(this, R.color.colorGrey))
            it.menuSettings.setTextColor(ContextCompat.getColor(this, R.color.colorGrey))

            it.menuDashboard.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorGrey))
            it.menuContactUs.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorGrey))
            it.menuInfo.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorGrey))
            it.menuSettings.compoundDrawables[1].setTint(ContextCompat.getColor(this, R.color.colorGrey))
        }
    }

    /**
     * Reads the saved language and matches "gu" or "hi" without regard to case; any other value
     * applies English.
     */
    private fun setDefaultLanguage() {
        if (SPUtils.getLanguage(this).equals("gu", ignoreCase = true)) {
            SPUtils.setGujaratiLanguage(this)
        } else if (SPUtils.getLanguage(this).equals("hi", ignoreCase = true)) {
            SPUtils.setHindiLanguage(this)
        } else {
            SPUtils.setEnglishLanguage(this)
        }
    }

    private fun setOnClickListeners() {
        // Uses the AppUpdateInfo kept by setUpdateManager's success listener.
        binding.tvUpdate.setOnClickListener { requestUpdate(appUpdateInfo) }
    }

    /**
     * Asks for review info on every onCreate and, only if that request succeeds with a result,
     * launches the review flow over this activity.
     */
    private fun setReviewManager() {
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result ?: return@addOnCompleteListener
                val flow: Task<Void> = reviewManager.launchReviewFlow(this@MainActivity, reviewInfo)
                // The flow's outcome is ignored; nothing here depends on whether a review was
                // shown.
                flow.addOnCompleteListener { }
            }
        }
    }

    /**
     * Inflates the search menu into the separate search toolbar and keeps its menu and search
     * item. This must run before initSearchView, which looks the SearchView up through searchMenu.
     */
    private fun setSearchToolbar() {
        searchToolbar = binding.searchtoolbar
        searchToolbar?.inflateMenu(R.menu.menu_search)
        searchMenu = searchToolbar?.menu

        // Setting Navigation Icon
        searchToolbar?.setNavigationOnClickListener { circleReveal(false) }

        itemSearch = searchMenu?.findItem(R.id.action_filter_search)
        itemSearch?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Collapsing the search item, whether by the user or through closeSearchToolbar, plays
            // the closing reveal that hides the toolbar.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                circleReveal(false)

                return true
            }
        })
        initSearchView()
    }

    /**
     * The banner starts hidden and is shown only once the asynchronous check reports an available
     * update that allows the IMMEDIATE type. A failed check leaves it hidden, because only a
     * success listener is attached.
     */
    private fun setUpdateManager() {
        binding.rlUpdateLayout.visibility = View.GONE
        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val updateAvailability = appUpdateInfo.updateAvailability()
            if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    IMMEDIATE
                )
            ) {
                // Kept so a later tap on tvUpdate can start the flow without querying again.
                this.appUpdateInfo = appUpdateInfo
                binding.rlUpdateLayout.visibility = View.VISIBLE
            } else {
                binding.rlUpdateLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing unless the search toolbar is showing.
     */
    override fun closeSearchToolbar() {
        if (searchToolbar != null && searchToolbar?.visibility == View.VISIBLE) {
            val myActionMenuItem: MenuItem? = searchMenu?.findItem(R.id.action_filter_search)
            val searchView = myActionMenuItem?.actionView as SearchView? ?: return

            val editText: EditText = searchView.findViewById<EditText>(R.id.search_src_text)
            // Clearing the text fires onQueryTextChange, so an empty query is broadcast and
            // listeners can drop their filter.
            editText.setText("")

            // This triggers onMenuItemActionCollapse, which plays the closing reveal and hides the
            // toolbar.
            searchToolbar?.collapseActionView()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes an open search, then goes to the system unless a Contact us, Info or
        // Settings fragment is showing.
        if (searchToolbar != null && searchToolbar?.visibility == View.VISIBLE) {
            closeSearchToolbar()
        } else if (checkForBackPressed()) {
            super.onBackPressed()
        } else {
            // Clicking the bar's first child runs whatever listener that view carries, which
            // switches tabs instead of leaving the activity.
            binding.bottomNavigationBar.getChildAt(0).performClick()
        }
    }

    /**
     * setDefaultLanguage runs again here so the saved language is reapplied after a configuration
     * change such as a locale or rotation change; as in SplashScreen, anything other than "gu" or
     * "hi" is English.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setDefaultLanguage()
    }

    /**
     * Binding and content view come first because every later step reads binding. The dashboard is
     * shown before the search toolbar is built, and the update, review, topic and permission steps
     * all finish asynchronously.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        setDefaultLanguage()
        setBottomNavigationListener(binding)
        replaceFragment(binding, AppConstants.DASHBOARD_ITEM_ID)
        setSearchToolbar()
        setUpdateManager()
        setReviewManager()
        setOnClickListeners()
        manageFirebaseTopics()
        askForPushNotifications()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow follows the same rules as the back button.
                onBackPressed()
                true
            }
            R.id.action_search -> {
                // Opens the search toolbar with the reveal, then expands the search item so the
                // SearchView takes input.
                circleReveal(true)
                itemSearch?.expandActionView()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Despite its name, this only logs an analytics event for the tab id and leaves the tab
     * colours alone; unknown ids are ignored.
     */
    override fun setBottomMenuItemChecked(itemId: Int) {
        when (itemId) {
            AppConstants.DASHBOARD_ITEM_ID -> {
                FirebaseEventsManager.logEventForBottomNavigationItem(this, FirebaseEventsManager.BOTTOM_NAVIGATION_DASHBOARD)
            }
            AppConstants.CONTACT_US_ITEM_ID -> {
                FirebaseEventsManager.logEventForBottomNavigationItem(this, FirebaseEventsManager.BOTTOM_NAVIGATION_CONTACT_US)
            }
            AppConstants.INFO_ITEM_ID -> FirebaseEventsManager.logEventForBottomNavigationItem(this, FirebaseEventsManager.BOTTOM_NAVIGATION_INFO)
            AppConstants.SETTINGS_ITEM_ID -> {
                FirebaseEventsManager.logEventForBottomNavigationItem(this, FirebaseEventsManager.BOTTOM_NAVIGATION_SETTINGS)
            }
        }
    }

    override fun setBottomNavigationVisibility(visibility: Int) {
        binding.bottomNavigationBar.visibility = visibility
    }

    override fun setDisplayHomeAsUpEnabled(showHomeAsUp: Boolean) {
        this.supportActionBar?.setDisplayHomeAsUpEnabled(showHomeAsUp)
    }

    override fun setToolbarTitle(title: CharSequence?) {
        this.supportActionBar?.title = title
    }

    /**
     * A null fragment is ignored, and a non-null one replaces whatever is in the container.
     */
    override fun replaceFragment(fragment: BaseFragment?, addToBackStack: Boolean) {
        if (fragment == null) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameLayout, fragment)
        // The back stack entry is named after the fragment's canonical class name and is added
        // only when asked for and the fragment is not already added.
        if (addToBackStack && !fragment.isAdded) {
            fragmentTransaction.addToBackStack(fragment.javaClass.canonicalName)
        }
        // The commit is asynchronous, so the new fragment is not in place as soon as this call
        // returns.
        fragmentTransaction.commit()
    }

    // Register for activity result; the channels are created whatever the user answers
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        createNotificationChannel()
    }
}
