/*
 * Hosts the app's main navigation in a sliding drawer: it turns the NavigationModel passed in the
 * launching intent into drawer entries and shows the screen for whichever entry is picked. Entries
 * are filtered by user role, login state and chat state in setAppMenu, which runs on the first
 * onResume and again after a login event or a logout. Picking an entry goes through
 * displayViewImprove, which reads a cached screen JSON file or fetches the screen from the API,
 * then passes the resulting model to displayView. A header in the drawer shows the current user
 * and switches the list between app entries and an account menu; isUserMenu records which of the
 * two the shared list and adapter currently hold.
 */
package com.miralio.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.miralio.MiraLioApplication;
import com.miralio.adapters.DuoMenuAdapter;
import com.miralio.constants.Constants;
import com.miralio.fragments.aveWebViewFragment;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.JSONParser;
import com.miralio.helpers.LocalizationHelper;
import com.miralio.helpers.MenuHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ProgressViewHelper;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.ToolbarHelper;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.models.DuoMenuItemModel;
import com.miralio.models.NavigationItemModel;
import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;
import com.miralio.models.chat.ChatNotificationModel;
import com.miralio.models.events.LoginEvent;
import com.miralio.models.events.ProfileUpdateEvent;
import com.miralio.preview.R;
import com.miralio.util.BackHandledFragment;
import com.miralio.util.InterstitialAdsUtil;
import com.miralio.views.CircleImageView;
import com.miralio.views.DuoMenuViewMBR;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives drawer item clicks through OnMenuClickListener and the back-handler callback from
 * BackHandledFragment; setSelectedFragment is empty, so all back handling stays in onBackPressed.
 */
public class DuoSlidingMenu extends AveMenuActivity implements BackHandledFragment.BackHandlerInterface, DuoMenuView.OnMenuClickListener {

    /**
     * Bound by ButterKnife using an id from com.applyze.R rather than the app's own R class.
     */
    @BindView(com.applyze.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.drawer_layout)
    DuoDrawerLayout mDrawerLayout;
    /**
     * Anonymous subclass built in onCreate; its open and closed callbacks keep isDrawerOpen and
     * the action bar title in step with the drawer.
     */
    private DuoDrawerToggle mDrawerToggle;
    /**
     * Title of the selected entry; the drawer callbacks reapply it on both open and close, and
     * setAppMenu sets it directly.
     */
    private CharSequence mTitle;

    private DuoMenuViewMBR duoMenuView;
    private DuoMenuAdapter menuAdapter;
    /**
     * Backing rows for menuAdapter, cleared and refilled whenever the drawer switches between the
     * account menu and the app entries.
     */
    private ArrayList<DuoMenuItemModel> list = new ArrayList<>();
    /**
     * Entries that passed the role, login and chat filter; assigned by setAppMenu, and drawer
     * positions index into it while isUserMenu is false.
     */
    private ArrayList<NavigationItemModel> validNavItems;

    @Inject
    ScreenHelper screenHelper;
    @Inject
    MiraLioApplication app;
    @Inject
    NetworkHelper networkHelper;
    @Inject
    SharedPrefHelper sharedPrefHelper;
    @Inject
    ToolbarHelper toolbarHelper;
    @Inject
    JSONParser jsonParser;
    @Inject
    MenuHelper menuHelper;
    @Inject
    LocalizationHelper localizationHelper;

    /**
     * Header views are looked up in setNavigationUserHeader and stay null until it has run.
     */
    private View mHeaderView;
    private CircleImageView mUserImageView;
    private TextView mUserEmail, mUserName;
    private ImageView mDropDownImage, mLoginImage;

    /**
     * True while the drawer shows the four-row account menu; flipped at the end of each
     * setUserMenu call.
     */
    private boolean isUserMenu = false;
    private int order = 0;
    private ProgressViewHelper progressViewHelper;
    private Fragment fragment = null;
    /**
     * Guards the one-time menu setup in onResume so that later resumes do not rebuild the drawer.
     */
    private boolean isMenuLoaded = false;
    /**
     * Screen id carried by the last LoginEvent; 0 means none, and setAppMenu then selects the
     * first entry.
     */
    private int loginEventScreenId;
    /**
     * Written only by the drawer toggle callbacks and read by onBackPressed to decide between
     * opening the drawer and leaving.
     */
    private boolean isDrawerOpen = false;
    private InterstitialAdsUtil interstitialAdsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations suppresses the transition into this activity.
        overridePendingTransition(0, 0);
        setContentView(R.layout.menu_duo_slider);
        // Binding must come before toolbar and mDrawerLayout are used below.
        ButterKnife.bind(this);
        progressViewHelper = new ProgressViewHelper(this);
        progressViewHelper.setCancelableOnCancel();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbarHelper.setStatusBar(this);
        setSupportActionBar(toolbar);
        interstitialAdsUtil = new InterstitialAdsUtil(this);
        // savedInstanceState is passed on because the StartApp splash call takes it.
        checkThirdPartyAds(savedInstanceState);
        if (networkHelper.isConnected()) {
            menuHelper.checkRateStatus();
        }
        duoMenuView = findViewById(R.id.duo_menu);
        // Expects the launching intent to carry a serializable NavigationModel under "localObj";
        // the "introMsg" and "pushNotified" flags default to false.
        navigationModel = (NavigationModel) getIntent().getSerializableExtra("localObj");
        showIntro = getIntent().getBooleanExtra("introMsg", false);
        navigationItemModels = navigationModel.getNavigationItems();
        pushNotified = getIntent().getBooleanExtra("pushNotified", false);
        // The menu background is changed only when the model supplies a colour.
        if (navigationModel.getMenuBackgroundColor() != null) {
            duoMenuView.setBackground(screenHelper.setColorUnselected(navigationModel.getMenuBackgroundColor()));
        }

        // Runs after duoMenuView has been found, because it reads that view's header.
        checkUserLoginActive();

        menuHelper.sendToken();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sharedPrefHelper.getActionBarColor()));
        // app_name serves as both the open and the close description for the toggle.
        mDrawerToggle = new DuoDrawerToggle(this, mDrawerLayout, toolbar,
                com.applyze.R.string.app_name, com.applyze.R.string.app_name) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                isDrawerOpen = false;
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
                // creates call to
                // onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                // set the title on the action when drawer open
                isDrawerOpen = true;
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
                // creates call to
                // onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Aligns the toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        if (navigationModel != null)
            navigationItemModels = navigationModel.getNavigationItems();


        menuHelper.showLanguageDialogAndCheckPushAndIntro();
    }

    /**
     * Shows the StartApp splash only when third-party ads and splash ads are on, video ads are
     * off, banner ads are off, and the other ad type is either disabled or has an empty unit id.
     * For example, with ads enabled but an ad unit id of "" and everything else as required, the
     * splash still shows.
     */
    private void checkThirdPartyAds(Bundle savedInstanceState) {
        if (sharedPrefHelper.getThirdPartyAdsStatus() && sharedPrefHelper.getSplashAdsStatus()
                && ((!sharedPrefHelper.getIsAdEnabled() || sharedPrefHelper.getAdUnitID().equals("")) && !sharedPrefHelper.getIsBannerAdEnabled())
                && !sharedPrefHelper.getVideoAdsStatus()) {
            StartAppAd.showSplash(this, savedInstanceState, SplashConfig.getDefaultSplashConfig());
        }
    }


    /**
     * When user login is active, the header is filled inside post so that the lookup runs on a
     * later pass of the main loop. Otherwise the header is hidden and mHeaderView stays null.
     */
    private void checkUserLoginActive() {
        if (sharedPrefHelper.getUserLoginActive()) {
            duoMenuView.post(new Runnable() {
                @Override
                public void run() {
                    mHeaderView = duoMenuView.getHeaderView();
                    setNavigationUserHeader();
                }
            });
        } else {
            duoMenuView.getHeaderView().setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header in one of two states. A logged-in user gets their stored mail and name, a
     * profile image if a URL is stored, and a click that toggles the account menu. A guest gets
     * placeholder texts and icon, and a click that opens UserLoginActivity. Requires mHeaderView
     * to have been set.
     */
    private void setNavigationUserHeader() {
        mUserImageView = mHeaderView.findViewById(R.id.header_user_image);
        mUserName = mHeaderView.findViewById(R.id.header_user_name);
        mUserEmail = mHeaderView.findViewById(R.id.header_user_email);
        mDropDownImage = mHeaderView.findViewById(R.id.header_drop_down);
        mLoginImage = mHeaderView.findViewById(R.id.header_login_icon);

        if (sharedPrefHelper.getUserLoginStatus()) {
            mUserEmail.setText(sharedPrefHelper.getUserLoginMail());
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUserMenu();
                }
            });
            mDropDownImage.setVisibility(View.VISIBLE);
            mLoginImage.setVisibility(View.GONE);
            mUserName.setText(sharedPrefHelper.getUserLoginNameSurname());

            // An empty stored URL skips Picasso and leaves the current image; a failed load falls
            // back to the default account icon.
            if (!sharedPrefHelper.getLoginProfileImageURL().equalsIgnoreCase("")) {
                Picasso.get().load(sharedPrefHelper.getLoginProfileImageURL()).error(R.drawable.ic_account_circle_black_36dp).into(mUserImageView);
            }

        } else {
            mDropDownImage.setVisibility(View.GONE);
            mLoginImage.setVisibility(View.VISIBLE);
            mUserName.setText(getString(R.string.guest));
            mUserEmail.setText(getString(R.string.not_login));
            mUserImageView.setImageResource(R.drawable.ic_account_circle_black_36dp);
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DuoSlidingMenu.this, UserLoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Toggles the drawer contents. Opening the account menu rotates the arrow by 180 degrees and
     * builds four rows whose order (profile, change password, logout, return) must match the
     * switch in displayUserView. Closing it rebuilds the rows from validNavItems. A new adapter is
     * attached in both branches.
     */
    private void setUserMenu() {
        if (!isUserMenu) {
            mDropDownImage.setRotation(180);
            list.clear();
            list.add(new DuoMenuItemModel(getString(R.string.profile), ContextCompat.getDrawable(this, R.drawable.ic_person_white_24dp)));
            list.add(new DuoMenuItemModel(getString(R.string.change_password), ContextCompat.getDrawable(this, R.drawable.ic_lock_white_36dp)));
            list.add(new DuoMenuItemModel(getString(R.string.logout), ContextCompat.getDrawable(this, R.drawable.ic_exit_to_app_white_36dp)));
            list.add(new DuoMenuItemModel(getString(R.string.return_to_menu), ContextCompat.getDrawable(this, R.drawable.ic_reply_white_24dp)));
            menuAdapter = new DuoMenuAdapter(list, sharedPrefHelper.getActionBarColor());
            duoMenuView.setAdapter(menuAdapter);
        } else {
            mDropDownImage.setRotation(0);
            list.clear();
            for (int i = 0; i < validNavItems.size(); i++) {
                list.add(new DuoMenuItemModel(localizationHelper.getLocalizedTitle(validNavItems.get(i).getTitle()), validNavItems.get(i).getIconImage().getImageURL()));
            }
            menuAdapter = new DuoMenuAdapter(list, sharedPrefHelper.getActionBarColor());
            duoMenuView.setAdapter(menuAdapter);
            if (menuAdapter != null)
                menuAdapter.notifyDataSetChanged();
        }
        isUserMenu = !isUserMenu;
    }

    /**
     * Routes a click by the current mode. In the account menu the position goes to
     * displayUserView; otherwise it indexes validNavItems.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        if (isUserMenu) {
            displayUserView(position);
        } else {
            // Entries of screen type aveShareView (compared ignoring case) are still displayed,
            // but they leave the title and the highlighted row unchanged.
            if (!validNavItems.get(position).getScreenType().equalsIgnoreCase("aveShareView")) {
                mTitle = localizationHelper.getLocalizedTitle(validNavItems.get(position).getTitle());
                menuAdapter.setViewSelected(position, true);
            }
            displayViewImprove(validNavItems.get(position), position);
        }

        // The drawer closes after every click in either mode.
        mDrawerLayout.closeDrawer();

    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Rebuilds the app entries for the current session and selects the screen to show. If the
     * filter leaves nothing, the login screen opens without a back option.
     */
    private void setAppMenu() {
        int userRole = 0;
        // A stored role that is not a number, for example "abc", leaves userRole at 0.
        try {
            userRole = Integer.parseInt(sharedPrefHelper.getUserRole());
        } catch (Exception ex) {
        }
        validNavItems = getValidItems(userRole, sharedPrefHelper.getUserLoginStatus(), sharedPrefHelper.getIsChatActive());
        if (validNavItems.size() == 0) {
            Intent intent = new Intent(this, UserLoginActivity.class).putExtra("isBackAvailable", false);
            startActivity(intent);
        } else {
            duoMenuView.setOnMenuClickListener(this);
            list.clear();
            for (int i = 0; i < validNavItems.size(); i++) {
                list.add(new DuoMenuItemModel(localizationHelper.getLocalizedTitle(validNavItems.get(i).getTitle()), validNavItems.get(i).getIconImage().getImageURL()));
            }

            // An existing adapter is only notified about the refilled list; on the first call an
            // adapter is created and attached.
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            } else {
                menuAdapter = new DuoMenuAdapter(list, sharedPrefHelper.getActionBarColor());
                duoMenuView.setAdapter(menuAdapter);
            }

            boolean viewSelected = false;
            // After a login event, the entry whose account screen id equals the event's id as text
            // is opened; for example, id 42 matches "42". When nothing matches, or when there was
            // no event, index 0 is opened.
            if (loginEventScreenId != 0) {
                for (int i = 0; i < validNavItems.size(); i++) {
                    if (validNavItems.get(i).getAccountScreenID().equalsIgnoreCase(String.valueOf(loginEventScreenId))) {
                        viewSelected = true;
                        displayViewImprove(validNavItems.get(i), i);
                        menuAdapter.setViewSelected(i, true);
                        mTitle = localizationHelper.getLocalizedTitle(validNavItems.get(i).getTitle());
                        break;
                    }
                }
                if (!viewSelected) {
                    displayViewImprove(validNavItems.get(0), 0);
                    mTitle = localizationHelper.getLocalizedTitle(validNavItems.get(0).getTitle());
                    menuAdapter.setViewSelected(0, true);
                }
            } else {
                displayViewImprove(validNavItems.get(0), 0);
                mTitle = localizationHelper.getLocalizedTitle(validNavItems.get(0).getTitle());
                menuAdapter.setViewSelected(0, true);
            }
            // The title is set here directly because the drawer callbacks only reapply it on open
            // or close.
            getSupportActionBar().setTitle(mTitle);
        }
    }

    /**
     * Positions follow the row order built in setUserMenu; position 3 switches back to the app
     * entries.
     */
    private void displayUserView(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, UserUpdateActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, UserChangePasswordActivity.class));
                break;
            case 2:
                showLogoutDialog();
                break;
            case 3:
                setUserMenu();
                break;
        }
    }

    /**
     * On confirmation, the server-side logout uses the Firebase uid before signOut, because
     * getCurrentUser returns null once the user is signed out. The stored session values are then
     * reset to a guest with role "0".
     */
    private void showLogoutDialog() {
        new MaterialDialog.Builder(this)
                .title(com.applyze.R.string.app_name)
                .content(R.string.logout_dialog)
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (FirebaseAuth.getInstance().getCurrentUser() != null)
                            logout(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        FirebaseAuth.getInstance().signOut();

                        sharedPrefHelper.setUserLoginStatus(false);
                        sharedPrefHelper.setUserLoginPass("");
                        sharedPrefHelper.setUserRole("0");
                        sharedPrefHelper.setUserLoginNameSurname("");
                        sharedPrefHelper.setValueSetIndex(0);
                        sharedPrefHelper.setLoginProfileImageURL("");
                        // setAppMenu refilters the entries for the guest state first; setUserMenu
                        // then leaves the account menu, and its else branch rebuilds rows from the
                        // new validNavItems, so this order matters. The header is refreshed last
                        // to show the guest state.
                        setAppMenu();
                        setUserMenu();
                        setNavigationUserHeader();
                    }
                })
                .show();
    }

    /**
     * Shows the progress dialog unless the activity is finishing or the dialog is already visible.
     * In stage mode the screen is always fetched live, and with no connection ConnectionRequired
     * opens. Otherwise the cached file is used, unless the device is online and the cache is
     * missing, has no update date, or fails dateControlString against the entry's update date; in
     * those cases it is fetched live instead. Offline, the cache is passed on even when it is
     * missing.
     */
    public void displayViewImprove(final NavigationItemModel navigationItemModel, final int position) {
        if (progressViewHelper != null && !isFinishing() && !progressViewHelper.isShowing())
            progressViewHelper.show();

        if (Constants.MiraLio_Stage) {
            if (networkHelper.isConnected()) {
                getLiveScreenModelAsync(navigationItemModel, position);
            } else {
                startNoConnectionActivity(navigationItemModel);
            }
        } else {
            screenModel = getLocalScreenModel(navigationItemModel, position);
            if (networkHelper.isConnected()) {
                if (screenModel == null || screenModel.getUpdateDate() == null || !jsonParser.dateControlString(screenModel.getUpdateDate(), navigationItemModel.getUpdateDate())) {
                    getLiveScreenModelAsync(navigationItemModel, position);
                    return;
                }
                displayView(menuHelper.getFragment(navigationItemModel, screenModel, this), position);
            } else {
                displayView(menuHelper.getFragment(navigationItemModel, screenModel, this), position);
            }
        }
    }

    /**
     * Reads "<accountScreenID>.json" from the preferences directory; for example, screen id 15
     * maps to "15.json".
     */
    private ScreenModel getLocalScreenModel(NavigationItemModel navigationItemModel, int position) {
        File screenFile = new File(Constants.Miralio_Preferences_FilePath + "/", "" + navigationItemModel.getAccountScreenID() + ".json");
        return jsonParser.getLocalScreenModel(screenFile, this, navigationItemModel.getAccountScreenID());
    }

    /**
     * Shows the screen's fragment, or opens the connection required screen when there is no model.
     *
     * @param scrModel
     * @param position
     */
    private void displayView(ScreenModel scrModel, final int position) {

        // A null model closes the progress dialog and opens ConnectionRequired. It passes the
        // entry's screen id (which must be numeric text for Integer.valueOf), screen type and
        // update date, all taken from validNavItems at position. A model without a fragment takes
        // no action here.
        if (scrModel == null || scrModel.getFragment() == null) {
            if (scrModel == null) {
                // UI work in this method is wrapped in runOnUiThread so that it runs on the main
                // thread whichever thread calls it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressViewHelper.dismiss();
                    }
                });
                Intent intent = new Intent(this, ConnectionRequired.class);
                intent.putExtra("screenId", Integer.valueOf(validNavItems.get(position).getAccountScreenID()));
                intent.putExtra("screenType", validNavItems.get(position).getScreenType());
                intent.putExtra("updateDate", validNavItems.get(position).getUpdateDate());
                startActivity(intent);
            }
        } else {
            fragment = scrModel.getFragment();
            // The toolbar is hidden only for aveWebViewFragment screens whose model asks for it;
            // every other screen makes it visible again.
            if (fragment instanceof aveWebViewFragment && scrModel.isHideToolbar()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setVisibility(View.GONE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                });
            }
            // The fragment goes to interstitialAdsUtil together with the screen's id, type and
            // update date, and this method never adds it to the layout itself. The progress dialog
            // is dismissed here only when that call returns true.
            if (interstitialAdsUtil.checkInterstitialAds(fragment, scrModel, validNavItems.get(position).getAccountScreenID(), validNavItems.get(position).getScreenType(), validNavItems.get(position).getUpdateDate())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressViewHelper.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Does the same as the null-model branch of displayView, but reads the extras from the given
     * entry rather than from validNavItems.
     */
    private void startNoConnectionActivity(NavigationItemModel navigationItemModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressViewHelper.dismiss();
            }
        });

        Intent intent = new Intent(this, ConnectionRequired.class);
        intent.putExtra("screenId", Integer.valueOf(navigationItemModel.getAccountScreenID()));
        intent.putExtra("screenType", navigationItemModel.getScreenType());
        intent.putExtra("updateDate", navigationItemModel.getUpdateDate());
        startActivity(intent);
    }

    /**
     * Builds a new RequestHelper and ApiRequestManager for each call and enqueues the request, so
     * this method returns before any result arrives. A response body is turned into a
     * fragment-bearing model and displayed. A null body, which Retrofit gives for unsuccessful
     * responses, or a network failure falls back to the local copy. The progress dialog is
     * dismissed in every case.
     */
    public void getLiveScreenModelAsync(final NavigationItemModel navigationItemModel, final int position) {
        RequestHelper requestHelper = new RequestHelper(this, sharedPrefHelper);
        ApiRequestManager apiRequestManager = new ApiRequestManager(sharedPrefHelper, requestHelper);
        apiRequestManager.getScreenJSONAsync(navigationItemModel.getAccountScreenID(), this).enqueue(new Callback<ScreenModel>() {
            @Override
            public void onResponse(Call<ScreenModel> call, Response<ScreenModel> response) {
                if (response.body() != null) {
                    screenModel = response.body();
                    screenModel = menuHelper.getFragment(navigationItemModel, screenModel, DuoSlidingMenu.this);
                    displayView(screenModel, position);
                } else {
                    getLocalScreenModelAndDisplay(navigationItemModel, position);
                }
                progressViewHelper.dismiss();
            }

            @Override
            public void onFailure(Call<ScreenModel> call, Throwable t) {
                getLocalScreenModelAndDisplay(navigationItemModel, position);
                progressViewHelper.dismiss();
            }
        });
    }

    /**
     * In stage mode there is no local copy to fall back on, so ConnectionRequired opens; otherwise
     * the cached file is loaded and displayed even when it is missing.
     */
    public void getLocalScreenModelAndDisplay(NavigationItemModel navigationItemModel, int position) {
        if (Constants.MiraLio_Stage) {
            startNoConnectionActivity(navigationItemModel);
        } else {
            screenModel = getLocalScreenModel(navigationItemModel, position);
            screenModel = menuHelper.getFragment(navigationItemModel, screenModel, this);
            displayView(screenModel, position);
        }
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
        return this;
    }

    /**
     * Delivered on the main thread. It stores the screen id so that setAppMenu can open that
     * screen, then refreshes the header, which requires the header views to exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        loginEventScreenId = event.screenId;
        setAppMenu();
        setNavigationUserHeader();
    }

    /**
     * Each field of the event is applied only when it is not null, so a partial update keeps the
     * other value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(ProfileUpdateEvent event) {
        if (event.getProfileImageURL() != null)
            Picasso.get().load(event.getProfileImageURL()).into(mUserImageView);
        if (event.getUserName() != null)
            mUserName.setText(event.getUserName());
    }

    /**
     * The first resume builds the drawer, or shows an empty-content message when there are no
     * navigation items, then checks the banner ad. If the intent carries a chat notification,
     * aveChatView opens with it; later resumes skip all of this.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isMenuLoaded) {
            if (navigationItemModels != null && navigationItemModels.size() != 0) {
                setAppMenu();
            } else {
                menuHelper.showErrorMessage(getString(R.string.empty_content_warning));
            }
            checkBanner();
            isMenuLoaded = true;
            if (getIntent().hasExtra("Chat_Notification_Model")) {
                chatNotificationModel = (ChatNotificationModel) getIntent().getSerializableExtra("Chat_Notification_Model");
                Intent intent = new Intent(this, aveChatView.class);
                intent.putExtra("Chat_Notification_Model", chatNotificationModel);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {

    }

    /**
     * The first back press opens the drawer; a press with the drawer open leaves, after a
     * confirmation dialog when the preference asks for one.
     */
    @Override
    public void onBackPressed() {
        if (!isDrawerOpen) {
            mDrawerLayout.openDrawer();
        } else {
            if (sharedPrefHelper.getAskBeforeExit()) {
                new MaterialDialog.Builder(this)
                        .title(com.applyze.R.string.app_name)
                        .content(R.string.action_close_app)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Outside stage mode, confirming finishes every activity in the
                                // task and ends the process with System.exit(0); in stage mode it
                                // performs the default back action.
                                if (!Constants.MiraLio_Stage) {
                                    finishAffinity();
                                    System.exit(0);
                                } else {
                                    DuoSlidingMenu.super.onBackPressed();
                                }
                            }
                        }).show();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Creates the banner only when banners are enabled, none exists yet, and a unit id is stored;
     * creation is posted to the main looper.
     */
    private void checkBanner() {
        if (sharedPrefHelper.getIsBannerAdEnabled() && sharedPrefHelper.getBannerAd() == null && !sharedPrefHelper.getBannerAdUnitID().isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sharedPrefHelper.setBannerAd(getApplicationContext());
                }
            });

        }
    }

    /**
     * Passes activity results on to the fragment from the last displayed screen, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

}
