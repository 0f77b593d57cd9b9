/*
 * Builds the template list from the launching intent: one template for a template push, a batch
 * otherwise. It closes at once when the SDK component is missing or the list is empty. Each page
 * is a DummySectionFragment given its template and the saved access token, and page changes and
 * the first layout update that fragment's arrows. Fragments call back here to report actions
 * through notifyServer and to open links, calls or screenshots, with the static numberToCall
 * passing the call number. Each report looks up a transaction id in the templates, then in a
 * shared cache.
 */
package com.zennenix.sdk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.data.service.ZennenixService;
import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.model.ZennenixTemplateModel;
import com.zennenix.sdk.model.response.NotifyClientResponse;
import com.zennenix.sdk.ui.fragment.DummySectionFragment;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixSimpleCache;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The template screen that a Zennenix notification opens: one DummySectionFragment per template,
 * paged, with arrows showing where more templates are. Every action on it is reported through
 * notifyClient.do.
 */
public class ZennenixMainActivity extends AppCompatActivity implements DummySectionFragment.ScreenShotActionListener {

    private static final String TAG = "ZennenixMainActivity";

    /**
     * Number of the last CALL action, set by the fragment before it triggers the call.
     */
    public static String numberToCall;

    /**
     * These stay null until inject runs in onCreate; every method below that uses them relies on
     * that having happened.
     */
    @Inject
    ZennenixService mZennenixService;
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    Gson mGson;

    /**
     * Filled once in onCreate and never changed afterwards; the pager's count and the arrow logic
     * both read it.
     */
    private ArrayList<ZennenixTemplateModel> templates = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the component nothing can be injected, so the screen closes before touching any
        // injected field.
        if (ZennenixSdkComponent.getBaseComponent() == null) {
            Log.i(TAG, "Problem on Zennenix SDK integration! The template screen will be closed.");
            finish();
            return;
        }
        ZennenixSdkComponent.getBaseComponent().inject(this);
        // The fragments load template images with Universal Image Loader, which the service only
        // sets up for notifications with an image.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        Intent intent = getIntent();
        // A template push carries one template; every other action is read as a batch list.
        if (ZennenixConstant.ZENNENIX_ACTION_TEMPLATE_PUSH.equals(intent.getAction())) {
            ZennenixTemplateModel single = intent.getParcelableExtra(ZennenixConstant.ZENNENIX_TEMPLATE_CONTENT_SINGLE);
            if (single != null) templates.add(single);
        } else {
            ArrayList<ZennenixTemplateModel> batch = intent.getParcelableArrayListExtra(ZennenixConstant.ZENNENIX_TEMPLATE_CONTENT_BATCH);
            if (batch != null) templates.addAll(batch);
        }
        // Closing when nothing was passed keeps the pager from opening with zero pages.
        if (templates.isEmpty()) {
            finish();
            return;
        }

        // Read once, so every page gets the token as it was when the screen opened, while
        // notifyServer rereads it for each report.
        final String accessToken = mSharedPreferences.getString(ZennenixConstant.ZENNENIX_ACCESS_TOKEN, "");
        viewPager = new ViewPager(this);
        // The pager needs an id for its adapter to place fragments in it; View.generateViewId
        // needs API 17.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The state adapter creates fragments on demand and may destroy off-screen ones,
                // so each fragment is built fresh when its page is needed.
                return DummySectionFragment.newInstance(templates.get(position), accessToken);
            }

            @Override
            public int getCount() {
                return templates.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showArrows(position);
            }
        });
        setContentView(viewPager);
        // onPageSelected is not called for the starting page, so this runs after layout to set the
        // first page's arrows.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                showArrows(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * visible(0) shows the right arrow (more to the right), 2 the left one, 1 both.
     */
    private void showArrows(int position) {
        // One template needs no arrows.
        if (templates.size() < 2) return;
        // Asks the adapter for the fragment at this position. If that fragment's view is not yet
        // created, the arrows are left alone.
        Object page = viewPager.getAdapter().instantiateItem(viewPager, position);
        if (!(page instanceof DummySectionFragment) || ((DummySectionFragment) page).getView() == null) return;
        // With 4 templates, position 0 gives 0, position 3 gives 2, and positions 1 and 2 give 1.
        int index = position == 0 ? 0 : (position == templates.size() - 1 ? 2 : 1);
        ((DummySectionFragment) page).visible(index);
    }

    /**
     * Sends notifyClient.do for an action on the template with this guid.
     */
    public void notifyServer(String value, String guid, ZennenixConstant.ZennenixNotifyServerType type) {
        Map<String, String> params = new HashMap<>();
        // Read for each report, so a token saved after the screen opened is used.
        params.put("accessToken", mSharedPreferences.getString(ZennenixConstant.ZENNENIX_ACCESS_TOKEN, ""));
        params.put("guid", guid);
        params.put("actionValue", value);
        params.put("type", typeName(type));
        String transactionId = transactionIdOf(guid);
        // transactionId is left out when neither the templates nor the cache hold one for this
        // guid.
        if (transactionId != null) params.put("transactionId", transactionId);
        params.put("ctid", UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH));
        params.put("timestamp", new SimpleDateFormat(ZennenixConstant.TIME_STAMP_TIME_FORMAT).format(Calendar.getInstance().getTime()));
        params.put("ostype", ZennenixConstant.ANDROID);

        // Success is ignored, and a failure only prints its stack trace; nothing is retried.
        mZennenixService.notifyClient(mGson.toJson(params), new Callback<NotifyClientResponse>() {
            @Override
            public void onSuccess(NotifyClientResponse response) {
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * View, info and close-image reports have their own wire names; every other type is sent as
     * "event".
     */
    private static String typeName(ZennenixConstant.ZennenixNotifyServerType type) {
        switch (type) {
            case ZENNENIX_NOTIFY_TEMPLATE_VIEW:
                return "view";
            case ZENNENIX_NOTIFY_TEMPLATE_INFO:
                return "info";
            case ZENNENIX_NOTIFY_TEMPLATE_CLOSE_IMAGE:
                return "close";
            default:
                return "event";
        }
    }

    /**
     * The template's own transaction id, else the one the service cached for offline templates.
     */
    @SuppressWarnings("unchecked")
    private String transactionIdOf(String guid) {
        // The first template whose image guid matches and that has a transaction id wins. A null
        // guid skips the list and goes to the cache.
        for (ZennenixTemplateModel template : templates)
            if (guid != null && guid.equals(template.getImageGuid()) && template.getTransactionId() != null)
                return template.getTransactionId();
        Object cached = ZennenixSimpleCache.getInstance().getLru().get(ZennenixConstant.ZENNENIX_GUID_TID_LIST_CONTENT);
        // The cached value is read as a map from guid to transaction id; anything else, or a
        // missing entry, gives null.
        return cached instanceof Map ? ((Map<String, String>) cached).get(guid) : null;
    }

    public void openCustomChromeTab(Uri uri) {
        try {
            // When no app can open the link, the exception is caught and only logged.
            new CustomTabsIntent.Builder().build().launchUrl(this, uri);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setAnimation() {
        // Call right after startActivity or finish to replace that transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Saves what the screen shows as a PNG in the public Pictures folder.
     */
    @Override
    public void triggerScreenShot() {
        View root = getWindow().getDecorView().getRootView();
        // A view that has not been laid out has zero size, which createBitmap would throw on, so
        // nothing is saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, and the result is ignored; a
        // failing write lands in the catch below.
        folder.mkdirs();
        File file = new File(folder, "zennenix_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialer with the number of the CALL action.
     */
    @Override
    public void triggerCall() {
        // Nothing happens unless a fragment has set the number.
        if (numberToCall == null || numberToCall.isEmpty()) return;
        try {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed; spaces around
            // the number are trimmed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberToCall.trim())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
