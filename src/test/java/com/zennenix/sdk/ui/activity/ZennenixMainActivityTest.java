/*
 * Tests the template screen ZennenixMainActivity. One test reaches it through the service: a
 * ranged beacon posts a notification, and that notification's saved content intent opens the
 * screen. The other tests build the single or batch intent directly and open the screen with
 * parsed template models. They check the image, coupon, description list, input fields, info
 * feedback dialog, paging arrows and web content. They also check what each frame button does,
 * through the activities it starts, whether the screen finishes and the notifyClient reports it
 * sends.
 */
package com.zennenix.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.view.MotionEvent;
import com.google.gson.Gson;
import com.zennenix.sdk.model.ZennenixTemplateModel;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.junit.Assert.assertFalse;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennenix.sdk.R;
import com.zennenix.sdk.ZennenixTestSupport;
import com.zennenix.sdk.util.ZennenixIntent;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The template screen a notification opens. */
@RunWith(RobolectricTestRunner.class)
public class ZennenixMainActivityTest extends ZennenixTestSupport {

    /**
     * Action and field properties are themselves a JSON string inside the template JSON, so the
     * frame entry needs escaped quotes. In a frame such as "10;20;200;50" the first value becomes
     * the view's x, as the coupon check shows.
     */
    private static final String FRAME = "\\\"frame\\\":\\\"%s\\\"";

    /**
     * Builds one action whose properties string holds only its frame.
     */
    private static String action(String type, String value, String valueType, String frame) {
        return "{\"type\":\"" + type + "\",\"value\":\"" + value + "\",\"valueType\":\"" + valueType + "\","
                + "\"properties\":\"{" + String.format(FRAME, frame) + "}\"}";
    }

    /**
     * A full template with transaction id T-9, a served image, info and screenshot flags on, and
     * four actions: a coupon, an HTML description, a URL button and a close button. It also has
     * two fields: a text field and a half-step rating field with a default of 3.
     */
    private String template(String guid) {
        return "{\"type\":0,\"imageGUID\":\"" + guid + "\",\"pushText\":\"Screen\",\"transactionId\":\"T-9\","
                + "\"templateImage\":\"" + server.url("/image.png") + "\",\"infoVisibilityFlag\":\"true\",\"ssVisibilityFlag\":\"true\","
                + "\"actions\":[" + action("couponCodeAction", "SAVE10", "ff0000", "10;20;200;50") + ","
                + "{\"type\":\"description\",\"value\":\"<b>Offer</b> <a href='http://localhost/offer'>details</a>\"},"
                + action("action", "http://localhost/buy", "URL", "30;300;200;60") + ","
                + action("closeButton", "", "", "400;10;40;40") + "],"
                + "\"fields\":[{\"type\":\"textField\",\"defaultValue\":\"name\",\"properties\":\"{" + String.format(FRAME, "10;400;300;50")
                + ",\\\"font-size\\\":\\\"14px\\\",\\\"font-color\\\":\\\"000000\\\",\\\"background-color\\\":\\\"ffffff\\\"}\"},"
                + "{\"type\":\"ratingField\",\"defaultValue\":\"3\",\"allowHalf\":1,\"properties\":\"{" + String.format(FRAME, "10;460;300;50")
                + ",\\\"background-color\\\":\\\"TRANSPARENT\\\"}\"}]}";
    }

    /** Runs the service until it posts the notification for these templates, then opens it. */
    private ZennenixMainActivity openFromNotification(String templates) throws Exception {
        // Goes through the whole service path, so init, ranging and the event answer must all
        // complete before the first notification exists.
        answers.put("/initClient.do", initAnswer(""));
        answers.put("/notifyClient.do", "{\"result\":\"true\"}");
        answers.put("/eventClientV3.do", "{\"templates\":[" + templates + "]}");
        startService(new ZennenixIntent.Builder("user-1", "key-1", "integration-1").getIntent(app));
        awaitRequest("/initClient.do");
        settle(200);
        range(beacon(UUID, 100, 7, -70));
        awaitRequest("/eventClientV3.do");
        settle(300);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's PendingIntent keeps the intent it wraps, and that intent is what
        // opens the activity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<ZennenixMainActivity> controller = Robolectric.buildActivity(ZennenixMainActivity.class, intent).setup();
        settle(200);
        return controller.get();
    }

    /**
     * Searches only the direct children and returns the first of the given type, or null if none
     * matches.
     */
    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (type.isInstance(group.getChildAt(i))) return group.getChildAt(i);
        return null;
    }

    @Test
    public void notificationOpensTheTemplateWithItsParts() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("/image.png", png.toByteArray());
        ZennenixMainActivity activity = openFromNotification(template("G-S"));
        assertNotNull(awaitRequest("/image.png"));
        settle(500);
        // The served PNG must reach the normal image view once its download settles.
        assertNotNull(((ImageView) activity.findViewById(R.id.zennenix_fragment_imageview_normal)).getDrawable());

        ViewGroup layout = activity.findViewById(R.id.dummy_fragment_layout);
        TextView coupon = activity.findViewById(R.id.zennenix_couponview);
        assertEquals("SAVE10", coupon.getText().toString());
        assertEquals(View.VISIBLE, coupon.getVisibility());
        assertEquals(10f, coupon.getX(), 0f);
        ListView list = activity.findViewById(R.id.zennenix_fragment_listview);
        // The description is row 1 of the list adapter. Its HTML is rendered as text, so
        // "<b>Offer</b> <a ...>details</a>" reads "Offer details".
        TextView description = (TextView) list.getAdapter().getView(1, null, list);
        assertTrue(description.getText().toString().contains("Offer details"));
        assertEquals("name", ((EditText) find(layout, EditText.class)).getText().toString());
        assertEquals(3f, ((RatingBar) find(layout, RatingBar.class)).getRating(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zennenixInfoButton).getVisibility());
        int buttons = 0;
        // Counts only views whose class is exactly Button and which have no id. Of the four
        // actions, the URL action and the close button qualify, which gives 2.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getClass() == Button.class && layout.getChildAt(i).getId() == View.NO_ID) buttons++;
        assertEquals(2, buttons);
    }

    /** The intent createLocalPush builds: one template as a push, several as a batch. */
    private ActivityController<ZennenixMainActivity> open(String... templates) throws Exception {
        // Skips the service: a stored access token and a notify answer are enough for the reports
        // the screen sends. One template goes in as a single push extra, and several go in as a
        // batch list.
        answers.put("/notifyClient.do", "{\"result\":\"true\"}");
        preferences().edit().putString("ZENNENIX_ACCESS_TOKEN", "TOKEN-1").commit();
        ArrayList<ZennenixTemplateModel> models = new ArrayList<>();
        for (String template : templates) models.add(new Gson().fromJson(template, ZennenixTemplateModel.class));
        Intent intent = new Intent(app, ZennenixMainActivity.class);
        if (models.size() == 1)
            intent.setAction("com.zennenix.template.push").putExtra("com.zennenix.template.content.single", models.get(0));
        else
            intent.setAction("com.zennenix.template.normal").putParcelableArrayListExtra("com.zennenix.template.content.batch", models);
        ActivityController<ZennenixMainActivity> controller = Robolectric.buildActivity(ZennenixMainActivity.class, intent).setup();
        settle(100);
        return controller;
    }

    /** The frame buttons in the order the template lists them. */
    private static List<Button> frameButtons(ZennenixMainActivity activity) {
        // Uses the same exact-class, no-id filter as the count above, kept in child order. For
        // buttonTemplate, index 0 is the action and index 1 is the close button.
        ViewGroup layout = activity.findViewById(R.id.dummy_fragment_layout);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getClass() == Button.class && layout.getChildAt(i).getId() == View.NO_ID)
                buttons.add((Button) layout.getChildAt(i));
        return buttons;
    }

    private String notified() throws Exception {
        // Waits for the next notifyClient request and returns its body.
        return data(awaitRequest("/notifyClient.do"));
    }

    private String buttonTemplate(String value, String valueType) {
        return "{\"type\":0,\"imageGUID\":\"G-B\",\"actions\":[" + action("action", value, valueType, "30;300;200;60") + ","
                + action("closeButton", "", "", "400;10;40;40") + "]}";
    }

    @Test
    public void urlButtonOpensACustomTabReportsAndCloses() throws Exception {
        // A URL button must start a VIEW intent for the link, finish the screen, send an event
        // report and broadcast the URL action type.
        ZennenixMainActivity activity = open(buttonTemplate("http://localhost/buy", "URL")).get();

        frameButtons(activity).get(0).performClick();

        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://localhost/buy", tab.getDataString());
        assertTrue(activity.isFinishing());
        String data = notified();
        assertTrue(data, data.contains("\"actionValue\":\"http://localhost/buy\""));
        assertTrue(data, data.contains("\"type\":\"event\""));
        assertTrue(data, data.contains("\"guid\":\"G-B\""));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("URL", broadcasts.get(broadcasts.size() - 1).getStringExtra("ZENNENIX_ACTION_TYPE"));
    }

    @Test
    public void callButtonDialsTheNumber() throws Exception {
        ZennenixMainActivity activity = open(buttonTemplate("5551234", "CALL")).get();

        frameButtons(activity).get(0).performClick();

        // A CALL button turns its value into a tel: URI for the dialer.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void screenshotButtonSavesThePictureOnceStorageIsGranted() throws Exception {
        ZennenixMainActivity activity = open(buttonTemplate("shot", "SS")).get();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        frameButtons(activity).get(0).performClick();
        // Without storage permission the first click must write nothing. The directory may not
        // even exist, hence the exists check.
        assertFalse(pictures.exists() && pictures.list().length > 0);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        frameButtons(activity).get(0).performClick();
        // After WRITE_EXTERNAL_STORAGE is granted, the same button must leave exactly one picture.
        assertEquals(1, pictures.list().length);
    }

    @Test
    public void closeButtonClosesTheScreenWhileTheHostAppRuns() throws Exception {
        // With the host-app flag set, close only finishes the screen. Without it, the next test
        // expects ExitAppActivity to be started instead.
        preferences().edit().putBoolean("ZENNENIX_IS_HOST_APP_RUNNING", true).commit();
        ZennenixMainActivity activity = open(buttonTemplate("x", "")).get();

        frameButtons(activity).get(1).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(notified().contains("\"actionValue\":\"closeButton\""));
    }

    @Test
    public void closeButtonExitsTheAppWhenTheHostAppIsNotRunning() throws Exception {
        ZennenixMainActivity activity = open(buttonTemplate("x", "")).get();

        frameButtons(activity).get(1).performClick();

        assertEquals(ExitAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the full template, whose info flag is on, taps the info button and returns the dialog
     * that appears.
     */
    private AlertDialog infoDialog() throws Exception {
        ZennenixMainActivity activity = open(template("G-I")).get();
        activity.findViewById(R.id.zennenixInfoButton).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void feedbackLikeIsReported() throws Exception {
        // Positive is reported as infoLike, with the template's transaction id T-9.
        infoDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String data = notified();
        assertTrue(data, data.contains("\"actionValue\":\"infoLike\""));
        assertTrue(data, data.contains("\"type\":\"info\""));
        assertTrue(data, data.contains("\"transactionId\":\"T-9\""));
    }

    @Test
    public void feedbackHideReasonIsReported() throws Exception {
        infoDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button opens a second dialog. After the settle, item 1 of its list is
        // reported as infoHideIrrelevant.
        settle(50);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(notified().contains("\"actionValue\":\"infoHideIrrelevant\""));
    }

    @Test
    public void feedbackCloseIsReported() throws Exception {
        infoDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Neutral is reported as infoClose.
        assertTrue(notified().contains("\"actionValue\":\"infoClose\""));
    }

    @Test
    public void severalTemplatesArePagedWithArrows() throws Exception {
        // Two templates make a batch, so the content root's first child is a ViewPager with two
        // pages.
        ZennenixMainActivity activity = open(buttonTemplate("a", "URL"), template("G-2")).get();

        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup layout = activity.findViewById(R.id.dummy_fragment_layout);
        // The arrows are the last two children of the current page's layout. On the first page the
        // right one shows and the left one is invisible.
        View right = layout.getChildAt(layout.getChildCount() - 2);
        View left = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.INVISIBLE, left.getVisibility());
    }

    @Test
    public void partsWithoutAFrameOrOfAnUnknownKindStillShow() throws Exception {
        // The URL action has empty properties, the text field has style but no frame, and the date
        // field is a kind the test expects to be ignored. The text field and the single frame
        // button must still appear.
        String style = "\\\"font-size\\\":\\\"14px\\\",\\\"font-color\\\":\\\"000000\\\",\\\"background-color\\\":\\\"ffffff\\\"";
        ZennenixMainActivity activity = open("{\"type\":0,\"imageGUID\":\"G-F\",\"actions\":[{\"type\":\"action\","
                + "\"value\":\"http://localhost/buy\",\"valueType\":\"URL\",\"properties\":\"{}\"}],"
                + "\"fields\":[{\"type\":\"textField\",\"defaultValue\":\"name\",\"properties\":\"{" + style + "}\"},"
                + "{\"type\":\"dateField\",\"defaultValue\":\"today\",\"properties\":\"{" + String.format(FRAME, "10;460;300;50") + "}\"}]}").get();

        assertEquals("name", ((EditText) find((ViewGroup) activity.findViewById(R.id.dummy_fragment_layout), EditText.class)).getText().toString());
        assertEquals(1, frameButtons(activity).size());
    }

    @Test
    public void descriptionLinkOpensACustomTabAndReportsAView() throws Exception {
        ZennenixMainActivity activity = open("{\"type\":0,\"imageGUID\":\"G-L\",\"actions\":[{\"type\":\"description\","
                + "\"value\":\"<a href='http://localhost/offer'>Offer details</a>\"}]}").get();
        ListView list = activity.findViewById(R.id.zennenix_fragment_listview);
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        // The row is measured and laid out at 800 px wide so its text layout exists and a touch
        // can be mapped to a character offset.
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 800, row.getMeasuredHeight());

        // An ACTION_UP two pixels inside the text padding lands on the first character, which lies
        // within the link. The row's movement method then opens the link.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, row.getTotalPaddingLeft() + 2, row.getTotalPaddingTop() + 2, 0);
        row.getMovementMethod().onTouchEvent(row, (Spannable) row.getText(), up);

        assertEquals("http://localhost/offer", shadowOf(activity).getNextStartedActivity().getDataString());
        String data = notified();
        // Following a description link is reported as a view for that template.
        assertTrue(data, data.contains("\"type\":\"view\""));
        assertTrue(data, data.contains("\"guid\":\"G-L\""));
    }

    @Test
    public void webContentShowsWithItsCloseButton() throws Exception {
        preferences().edit().putBoolean("ZENNENIX_IS_HOST_APP_RUNNING", true).commit();
        // A type 2 template shows the web view. Because the host app is marked as running, its
        // close button finishes the screen.
        ZennenixMainActivity activity = open("{\"type\":2,\"imageGUID\":\"G-W\",\"webContentUrl\":\"http://localhost/page\"}").get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
        activity.findViewById(R.id.html5CloseButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
