/*
 * Renders each list adapter into a real RecyclerView inside a LoginActivity and inspects the row
 * views it binds. row() attaches an adapter and forces a measure and layout pass, so the requested
 * position has a bound view. The tests then check the text, colours, links and the widget each
 * profile field type produces. Models are built from JSON with Gson, the same way as for the app's
 * responses.
 */
package com.miralio.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miralio.activities.LoginActivity;
import com.miralio.helpers.LocalizationHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.models.AccountModel;
import com.miralio.models.ScreenModel;
import com.miralio.models.UserProfileItem;
import com.miralio.preview.R;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists, each adapter in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * Shared by every test; setUp replaces both fields before each one, and row() swaps only the
     * adapter.
     */
    private Activity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        // what Android does when the process starts: the manifest's providers
        Robolectric.setupContentProvider(PicassoProvider.class);
        // LoginActivity serves as the context and window host; its own content is replaced by the
        // RecyclerView below.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
    }

    private View row(RecyclerView.Adapter<?> adapter, int position) {
        recyclerView.setAdapter(adapter);
        // In the test RecyclerView lays out nothing without a pass like this. The exact 1080 by
        // 20000 size lets every row of these short lists fit, so findViewByPosition returns a view
        // for each position used here.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * TypeToken keeps the element type, which Gson needs for a generic ArrayList; with a raw
     * ArrayList, Gson would fill it with maps.
     */
    private static <T> ArrayList<T> list(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void appRowsShowTitleAndPlanColouredTag() {
        ArrayList<AccountModel> apps = list("[{\"title\":\"Cafe\",\"packageName\":\"pro\"},{\"title\":\"Shop\",\"packageName\":\"FREE\"},"
                + "{\"title\":\"Gym\",\"packageName\":\"eco\"},{\"title\":\"Bar\",\"packageName\":\"gold\"}]", new TypeToken<ArrayList<AccountModel>>() {});
        AppListAdapter adapter = new AppListAdapter(activity, apps);
        // Expected tag colours, in the same order as the four plans in the JSON: pro, FREE, eco,
        // gold.
        int[] colours = {Color.parseColor("#e2755f"), Color.parseColor("#848484"), Color.parseColor("#458fd2"), Color.parseColor("#ffc657")};
        for (int i = 0; i < apps.size(); i++) {
            View row = row(adapter, i);
            assertEquals(apps.get(i).getTitle(), ((TextView) row.findViewById(R.id.app_title)).getText().toString());
            assertEquals(apps.get(i).getPackageName(), ((TextView) row.findViewById(R.id.package_name)).getText().toString());
            GradientDrawable tag = (GradientDrawable) row.findViewById(R.id.package_layout).getBackground();
            // The tag background is a GradientDrawable, and its colour is checked through the
            // default colour of its colour list.
            assertEquals(colours[i], tag.getColor().getDefaultColor());
        }
    }

    @Test
    public void tweetRowsShowHtmlTextWithLinks() {
        // The screen's tableTextColor is the colour expected on the tweet text.
        ScreenModel screen = new Gson().fromJson("{\"tableTextColor\":\"#1DA1F2\",\"tableRowHeight\":120,"
                + "\"tableCellBackground\":{\"imageURL\":\"http://localhost/cell.png\"}}", ScreenModel.class);
        ArrayList<HashMap<String, String>> tweets = new ArrayList<>();
        HashMap<String, String> tweet = new HashMap<>();
        tweet.put("title", "<b>New menu</b> at http://localhost/menu");
        tweet.put("avatar_url", "http://localhost/avatar.png");
        tweets.add(tweet);

        View row = row(new TwitterListAdapter(activity, tweets, screen, activity, new ScreenHelper(activity)), 0);

        TextView text = row.findViewById(R.id.tweet);
        // The HTML tags are dropped from the text, and the bare URL becomes a single URLSpan, so
        // the markup and link handling are checked together.
        assertEquals("New menu at http://localhost/menu", text.getText().toString());
        assertEquals(Color.parseColor("#1DA1F2"), text.getCurrentTextColor());
        URLSpan[] links = text.getUrls();
        assertEquals(1, links.length);
        assertEquals("http://localhost/menu", links[0].getURL());
        // Only a non-null drawable is required, not a particular image.
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.avatar_image)).getDrawable());
    }

    @Test
    public void profileRowsFollowTheirFieldType() {
        // One item per field type, at the positions the assertions use: 0 text, 1 check, 2
        // selection, 3 starRating, 4 email, 5 date, 6 color.
        ArrayList<UserProfileItem> items = list("["
                + "{\"type\":\"text\",\"title\":{\"en\":\"Name\"},\"value\":\"Ada\"},"
                + "{\"type\":\"check\",\"title\":{\"en\":\"News\"},\"value\":\"true\"},"
                + "{\"type\":\"selection\",\"title\":{\"en\":\"City\"},\"value\":\"Izmir\",\"options\":[\"Ankara\",\"Izmir\"]},"
                + "{\"type\":\"starRating\",\"title\":{\"en\":\"Rate\"},\"value\":\"4\"},"
                + "{\"type\":\"email\",\"title\":{\"en\":\"Mail\"},\"value\":\"ada@example.com\"},"
                + "{\"type\":\"date\",\"title\":{\"en\":\"Born\"},\"value\":\"1815-12-10\"},"
                + "{\"type\":\"color\",\"title\":{\"en\":\"Colour\"},\"value\":\"green\"}]", new TypeToken<ArrayList<UserProfileItem>>() {});
        // Each title is a map keyed by language, read through LocalizationHelper; the colour
        // argument is not asserted here.
        UserUpdateAdapter adapter = new UserUpdateAdapter(activity, items, new LocalizationHelper(), Color.BLUE);

        // Every type binds its widget under the same form_value id, so each cast names the widget
        // the type must produce: EditText for text, email and color, CheckBox for check, Spinner
        // for selection, RatingBar for starRating, and TextView for date.
        assertEquals("Name", ((TextView) row(adapter, 0).findViewById(R.id.form_title)).getText().toString());
        assertEquals("Ada", ((EditText) row(adapter, 0).findViewById(R.id.form_value)).getText().toString());
        assertTrue(((CheckBox) row(adapter, 1).findViewById(R.id.form_value)).isChecked());
        // The stored value selects the spinner item by its text, here the second option.
        assertEquals("Izmir", ((Spinner) row(adapter, 2).findViewById(R.id.form_value)).getSelectedItem());
        // The string "4" must give a rating of exactly 4, with zero tolerance.
        assertEquals(4f, ((RatingBar) row(adapter, 3).findViewById(R.id.form_value)).getRating(), 0f);
        assertEquals("ada@example.com", ((EditText) row(adapter, 4).findViewById(R.id.form_value)).getText().toString());
        assertEquals("1815-12-10", ((TextView) row(adapter, 5).findViewById(R.id.form_value)).getText().toString());
        assertEquals("green", ((EditText) row(adapter, 6).findViewById(R.id.form_value)).getText().toString());
    }
}
