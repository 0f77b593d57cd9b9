/*
 * Tests the drawer activity by starting it with a navigation model parsed from JSON, while the
 * base class's MockWebServer answers its screen requests from a path map. The helpers find the
 * menu list as the last child of the duo_menu group, read its titles, click items and wait for the
 * container's fragment to report the last URL its WebView loaded. User state is written to the
 * preferences file before open, because the tests expect the activity to read it when it is built
 * or when an event arrives. The tests cover filtering by login and role, stored versus fetched
 * screens, the offline redirect, the user menu, events, the back key and ads.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.miralio.MiraLioTestSupport;
import com.miralio.constants.Constants;
import com.miralio.fragments.aveWebViewFragment;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.models.DuoMenuItemModel;
import com.miralio.models.NavigationModel;
import com.miralio.models.events.LoginEvent;
import com.miralio.models.events.ProfileUpdateEvent;
import com.miralio.preview.R;

import java.io.File;
import java.time.Duration;
import java.io.FileWriter;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app shell. */
@RunWith(RobolectricTestRunner.class)
public class DuoSlidingMenuTest extends MiraLioTestSupport {

    /**
     * Builds one aveWebView entry with an empty icon; extra is appended as raw JSON, so it must be
     * empty or start with a comma, as the login and role fields do.
     */
    private static String item(String id, String title, String extra) {
        return "{\"accountScreenID\":\"" + id + "\",\"title\":{\"en\":\"" + title + "\"},\"screenType\":\"aveWebView\","
                + "\"updateDate\":\"2026-12-01 10:00:00\",\"iconImage\":{\"imageURL\":\"\"}" + extra + "}";
    }

    /**
     * Four items: Home is open to all, Members requires login, Admin carries role 2, and Chat is
     * an aveChatView with no update date; the tests expect a guest to see only Home.
     */
    private static final String NAVIGATION = "{\"menuBackgroundColor\":\"#263238\",\"navigationItems\":["
            + item("1", "Home", "") + "," + item("2", "Members", ",\"loginRequired\":true") + ","
            + item("3", "Admin", ",\"role\":2") + ","
            + "{\"accountScreenID\":\"4\",\"title\":{\"en\":\"Chat\"},\"screenType\":\"aveChatView\",\"iconImage\":{\"imageURL\":\"\"}}]}";

    private DuoSlidingMenu open() {
        // Only screens 1 and 2 have answers; any other path gets a 404 from the dispatcher.
        answers.put("/screen/1", "{\"updateDate\":\"2026-12-01 10:00:00\",\"url\":\"http://localhost/home\"}");
        answers.put("/screen/2", "{\"updateDate\":\"2026-12-01 10:00:00\",\"url\":\"http://localhost/members\"}");
        Intent intent = new Intent(app, DuoSlidingMenu.class).putExtra("localObj", new Gson().fromJson(NAVIGATION, NavigationModel.class));
        return Robolectric.buildActivity(DuoSlidingMenu.class, intent).setup().get();
    }

    private static ListView menu(DuoSlidingMenu activity) {
        ViewGroup menu = activity.findViewById(R.id.duo_menu);
        // Relies on the list being the last child of the duo_menu group.
        return (ListView) menu.getChildAt(menu.getChildCount() - 1);
    }

    private static String menuTitles(DuoSlidingMenu activity) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu(activity).getAdapter().getCount(); i++)
            titles.append(((DuoMenuItemModel) menu(activity).getAdapter().getItem(i)).getTitle()).append(';');
        return titles.toString();
    }

    private void choose(DuoSlidingMenu activity, int position) {
        // No view is passed; the row id equals the position.
        menu(activity).performItemClick(null, position, position);
        // Runs the click handling posted to the main looper before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shownUrl(DuoSlidingMenu activity) throws Exception {
        // Waits up to 10 s for a fragment; the cast assumes the container holds an
        // aveWebViewFragment whose root view is the WebView.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        aveWebViewFragment fragment = (aveWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return shadowOf((android.webkit.WebView) fragment.getView()).getLastLoadedUrl();
    }

    private void preferences(String key, Object value) {
        // commit writes synchronously, so the values are there before the activity is built.
        android.content.SharedPreferences.Editor editor = app.getSharedPreferences("com.miralio.preferences", Context.MODE_PRIVATE).edit();
        // Any non-Boolean value must be a String, or the cast throws ClassCastException.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value); else editor.putString(key, (String) value);
        editor.commit();
    }

    @Test
    public void guestSeesOpenItemsAndTheFirstScreenLive() throws Exception {
        DuoSlidingMenu activity = open();

        assertEquals("Home;", menuTitles(activity));
        assertEquals("http://localhost/home", shownUrl(activity));
        // takeRequest blocks until a request arrives; the first one must be screen 1.
        assertEquals("/screen/1", server.takeRequest().getPath());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void loggedInChatUserOfRoleTwoSeesEveryItemAndChoosesOne() throws Exception {
        preferences("userLoginStatus", true);
        preferences("userRole", "2");
        preferences("isChatActive", true);
        DuoSlidingMenu activity = open();
        assertEquals("Home;Members;Admin;Chat;", menuTitles(activity));
        shownUrl(activity);
        // Consumes the first screen's request, so the next takeRequest sees only the request
        // caused by the click.
        server.takeRequest();

        // Position 1 is Members, screen 2.
        choose(activity, 1);

        assertEquals("/screen/2", server.takeRequest().getPath());
        // The new fragment can load after the click returns, so the test waits for its URL.
        waitFor(() -> "http://localhost/members".equals(shownUrl(activity)));
        assertEquals("http://localhost/members", shownUrl(activity));
    }

    @Test
    public void storedScreenNotOlderThanItsItemIsShownWithoutTheServer() throws Exception {
        // The base setup turns stage on; with it off, the stored-file path can apply.
        Constants.MiraLio_Stage = false;
        // The stored copy's date is one day after the item's updateDate, so the test expects it
        // shown with no request to the server.
        try (FileWriter writer = new FileWriter(new File(Constants.Miralio_Preferences_FilePath, "1.json"))) {
            writer.write("{\"updateDate\":\"2026-12-02 10:00:00\",\"url\":\"http://localhost/stored\"}");
        }

        DuoSlidingMenu activity = open();

        assertEquals("http://localhost/stored", shownUrl(activity));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void storedScreenOlderThanItsItemIsFetchedAgain() throws Exception {
        Constants.MiraLio_Stage = false;
        try (FileWriter writer = new FileWriter(new File(Constants.Miralio_Preferences_FilePath, "1.json"))) {
            // This stored copy is one day older than the item, so the test expects a fresh fetch
            // of screen 1.
            writer.write("{\"updateDate\":\"2026-11-30 10:00:00\",\"url\":\"http://localhost/stored\"}");
        }

        DuoSlidingMenu activity = open();

        assertEquals("http://localhost/home", shownUrl(activity));
    }

    @Test
    public void withoutAConnectionTheScreenAsksForOne() throws Exception {
        // A null active network means no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DuoSlidingMenu activity = open();

        Intent next = nextStarted(activity);
        assertEquals(ConnectionRequired.class.getName(), next.getComponent().getClassName());
        // 1 is the first item's accountScreenID.
        assertEquals(1, next.getIntExtra("screenId", 0));
    }

    @Test
    public void userMenuOpensProfilePasswordAndLogsOutAfterConfirming() throws Exception {
        preferences("userLoginActive", true);
        preferences("userLoginStatus", true);
        preferences("userLoginMail", "ada@example.com");
        preferences("userLoginNameSurname", "Ada Lovelace");
        DuoSlidingMenu activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = activity.findViewById(R.id.header_user_name);
        assertEquals("Ada Lovelace", name.getText().toString());
        assertEquals("ada@example.com", ((TextView) activity.findViewById(R.id.header_user_email)).getText().toString());

        ((ViewGroup) name.getParent().getParent()).performClick();
        assertEquals("Profile;Change password;Log out;Back to menu;", menuTitles(activity));
        choose(activity, 0);
        assertEquals(UserUpdateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        choose(activity, 1);
        assertEquals(UserChangePasswordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Position 2 is Log out, which shows a confirmation dialog before acting.
        choose(activity, 2);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SharedPrefHelper(app).getUserLoginStatus());
        // After logout the header falls back to the guest string.
        assertEquals(app.getString(R.string.guest), name.getText().toString());
    }

    @Test
    public void guestHeaderOpensTheUserLogin() throws Exception {
        preferences("userLoginActive", true);
        DuoSlidingMenu activity = open();
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) activity.findViewById(R.id.header_user_name).getParent().getParent()).performClick();

        assertEquals(UserLoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void loginAndProfileEventsUpdateTheMenu() throws Exception {
        preferences("userLoginActive", true);
        DuoSlidingMenu activity = open();
        shownUrl(activity);
        // Login status is set after open but before the event, so only the handler of LoginEvent
        // can see it; the event's 2 is followed by screen 2 being shown.
        preferences("userLoginStatus", true);

        EventBus.getDefault().post(new LoginEvent(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home;Members;", menuTitles(activity));
        waitFor(() -> "http://localhost/members".equals(shownUrl(activity)));
        assertEquals("http://localhost/members", shownUrl(activity));

        EventBus.getDefault().post(new ProfileUpdateEvent(null, "Ada"));
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.header_user_name)).getText().toString());
        // The default EventBus is process-wide, so the activity is unregistered to keep it from
        // receiving events in later tests.
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void backOpensTheDrawerThenAsksBeforeClosing() throws Exception {
        DuoSlidingMenu activity = open();
        DuoDrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The first back press opens the drawer instead of finishing.
        activity.onBackPressed();
        // what the display does: frames, each drawing the window, which moves the drawer along
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Up to 60 frames of 16 ms, about 1 s; each draw of the window moves the drawer animation
        // on, so it stops as soon as the drawer is open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer open, back asks for confirmation, and only the positive button finishes
        // the activity.
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.action_close_app), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAdShowsWhenNoOtherAdIsOn() {
        preferences("thirdPartyAdsStatus", true);
        preferences("splashAdsStatus", true);

        open();

        // Exactly one log line under the StartAppAd tag is expected when the banner flag is off.
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void bannerIsMadeWhenItHasAnAdUnit() {
        preferences("thirdPartyAdsStatus", true);
        preferences("splashAdsStatus", true);
        preferences("isBannerAdEnabled", true);
        // With the banner on and an ad unit set, the test expects no splash ad log and a stored
        // banner instead.
        preferences("bannerAdUnitID", "unit-1");

        open();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        assertNotNull(new SharedPrefHelper(app).getBannerAd());
    }
}
