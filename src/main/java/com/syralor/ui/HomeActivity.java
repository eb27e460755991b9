/*
 * Hosts the app's navigation drawer and swaps content fragments into R.id.fragment_container
 * through a NavigationManager. onCreate builds the drawer from AppUtils.getDrawerItems, wires an
 * ActionBarDrawerToggle and picks the first screen: Events when the GOTO extra is present,
 * otherwise the home image gallery. Drawer clicks are routed by the clicked row's visible text,
 * either replacing the fragment and updating the custom action-bar title or starting another
 * activity. Options-menu item 0 serves as a LOGIN or MY PROFILE entry whose title follows
 * SyralorApplication's logged-in user id. The menu field it depends on is set only once
 * onCreateOptionsMenu has run.
 */
package com.syralor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.ui.adapter.DrawerAdapter;
import com.syralor.ui.adapter.UsersAdapter;
import com.syralor.ui.fragments.ContactUsFragment;
import com.syralor.ui.fragments.EventsFragment;
import com.syralor.ui.fragments.ImageGalleryFragment;
import com.syralor.ui.fragments.RegisterFragment;
import com.syralor.ui.fragments.RulesAndRegulationsFragment;
import com.syralor.ui.fragments.UsersFragment;
import com.syralor.ui.fragments.YatraFragment;
import com.syralor.util.AppUtils;
import com.syralor.util.Logger;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements UsersAdapter.UserSelectedListener {

    private DrawerLayout drawerLayout;
    private ListView drawerList;

    private ActionBarDrawerToggle drawerToggle;

    private TextView txtTitle;

    private NavigationManager mNavigationManager;

    private DrawerAdapter drawerAdapter;

    /**
     * Captured in onCreateOptionsMenu; every menu.getItem(0) call outside that method assumes the
     * options menu has already been created.
     */
    private Menu menu;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity; it
        // must happen here, before any view is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mNavigationManager = new NavigationManager(this);
        // Must run before any updateTitle call, because this is what assigns txtTitle.
        setCustomTitle(getString(R.string.app_name));
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawerList);
        List<String> drawerItems = AppUtils.getDrawerItems();
        drawerAdapter = new DrawerAdapter(this, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        // Row 0 starts highlighted whichever first screen is chosen below.
        drawerAdapter.setSelectedPosition(0);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as the drawer listener keeps the drawer indicator in step with
        // the drawer as it opens and closes.
        drawerLayout.setDrawerListener(drawerToggle);

        // Only the presence of GOTO matters, not its value; any non-null string opens Events.
        if (getIntent().getStringExtra("GOTO") != null) {
            EventsFragment fragment = EventsFragment.newInstance();
            mNavigationManager.replaceContentFragment(fragment, R.id.fragment_container, 0, 0, 0, 0, false);
            updateTitle("Events");
        } else {
            // Unlike the drawer's HOME branch, this passes a null image array rather than an empty
            // one.
            ImageGalleryFragment imageGalleryFragment = ImageGalleryFragment.newInstance("HOME", 0, null);
            mNavigationManager.replaceContentFragment(imageGalleryFragment, R.id.fragment_container, 0, 0, 0, 0, false);
        }
    }

    @Override
    public void onUserSelected(String userId) {
        Logger.d("SHABS", "USERID : " + userId);
        startActivity(UserDetailsActivity.getActivity(this, userId));
    }

    /**
     * Dispatch depends on the row's text compared ignoring case, so a drawer label from AppUtils
     * that matches none of these strings only updates the highlight and closes the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item 0 is re-shown on every click because the REGISTER branch hides it; this assumes
            // onCreateOptionsMenu has already stored menu.
            menu.getItem(0).setVisible(true);
            String item = ((TextView) view.findViewById(R.id.txt_item)).getText().toString();
            drawerAdapter.setSelectedPosition(position);
            if ("HOME".equalsIgnoreCase(item)) {
                ImageGalleryFragment imageGalleryFragment = ImageGalleryFragment.newInstance("HOME", 0, new String[]{});
                mNavigationManager.replaceContentFragment(imageGalleryFragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle(getString(R.string.app_name));
            } else if ("USERS".equalsIgnoreCase(item)) {
                UsersFragment usersFragment = UsersFragment.newInstance();
                mNavigationManager.replaceContentFragment(usersFragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle("Users");
            } else if ("WHY 99 YATRA?".equalsIgnoreCase(item)) {
                YatraFragment fragment = YatraFragment.newInstance();
                mNavigationManager.replaceContentFragment(fragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle("Why 99 Yatra?");
            } else if ("GURUMAA".equalsIgnoreCase(item)) {
                // GURUMAA and GALLERY open a separate activity, so the current fragment and title
                // stay as they are underneath.
                startActivity(GalleryImageActivity.getGalleryActivity(HomeActivity.this, "GURUMAA", null, 0));
            } else if ("GALLERY".equalsIgnoreCase(item)) {
                startActivity(GalleryImageActivity.getGalleryActivity(HomeActivity.this, "GALLERY", null, 0));
            } else if ("VIDEOS".equalsIgnoreCase(item)) {
                // VIDEOS hands a channel URL to whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
                startActivity(intent);
            } else if ("EVENTS".equalsIgnoreCase(item)) {
                EventsFragment fragment = EventsFragment.newInstance();
                mNavigationManager.replaceContentFragment(fragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle("Events");
            } else if ("RULES AND REGULATIONS".equalsIgnoreCase(item)) {
                RulesAndRegulationsFragment fragment = RulesAndRegulationsFragment.newInstance();
                mNavigationManager.replaceContentFragment(fragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle("Rules & Regulations");
            } else if ("CONTACT US".equalsIgnoreCase(item)) {
                ContactUsFragment fragment = ContactUsFragment.newInstance();
                mNavigationManager.replaceContentFragment(fragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle("Contact Us");
            } else if ("REGISTER".equalsIgnoreCase(item)) {
                // Register is the only screen that hides the LOGIN/MY PROFILE item.
                menu.getItem(0).setVisible(false);
                RegisterFragment fragment = RegisterFragment.newInstance();
                mNavigationManager.replaceContentFragment(fragment, R.id.fragment_container, 0, 0, 0, 0, false);
                updateTitle("Register");
            } else if ("LOGIN".equalsIgnoreCase(item)) {
                startActivity(LoginActivity.getActivity(HomeActivity.this));
            }

            // Closing is deferred by 200 ms instead of happening at once; the Handler binds to the
            // main thread's looper, so closeDrawers runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawers();
                }
            }, 200);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with the drawer's open or closed state after the
        // activity state has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs the new configuration to refresh its indicator, for example after
        // rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces the standard title with the actionbar_title layout and keeps its TextView so that
     * updateTitle can change the text later.
     */
    public void setCustomTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_title);
        View view = actionBar.getCustomView();
        txtTitle = view.findViewById(R.id.title);
        updateTitle(title);
    }

    private void updateTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * Resets to the home gallery from outside the drawer; like the HOME branch, it also re-shows
     * menu item 0, which needs the menu to exist.
     */
    public void showHomeScreen() {
        menu.getItem(0).setVisible(true);
        ImageGalleryFragment imageGalleryFragment = ImageGalleryFragment.newInstance("HOME", 0, null);
        mNavigationManager.replaceContentFragment(imageGalleryFragment, R.id.fragment_container, 0, 0, 0, 0, false);
        updateTitle(getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Item 0's title acts as the login state the rest of the class reads: MY PROFILE when a
        // user id is stored, LOGIN otherwise.
        if (SyralorApplication.getLoggedInUserId() != null) {
            menu.getItem(0).setTitle("MY PROFILE");
        } else {
            menu.getItem(0).setTitle("LOGIN");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home/drawer press; the title check below runs only when the
        // toggle returns false or its indicator is disabled.
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // The action follows item 0's current title, not which item was pressed.
        if ("LOGIN".equalsIgnoreCase(menu.getItem(0).getTitle().toString())) {
            startActivity(LoginActivity.getActivity(HomeActivity.this));
        } else if ("MY PROFILE".equalsIgnoreCase(menu.getItem(0).getTitle().toString())) {
            startActivity(UserDetailsActivity.getActivity(HomeActivity.this, SyralorApplication.getLoggedInUserId()));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on resume so that returning from LoginActivity after a successful login
        // shows MY PROFILE; the null check covers a resume before the menu exists.
        if (menu != null) {
            if (SyralorApplication.getLoggedInUserId() != null) {
                menu.getItem(0).setTitle("MY PROFILE");
            } else {
                menu.getItem(0).setTitle("LOGIN");
            }
        }
    }
}
