/*
 * A movement method for template text views. A tap on a web link opens it through the hosting
 * ZennenixMainActivity and reports the tap to the server. All state is static: one shared
 * instance, the weakly held context, and the guid and access token from the last getInstance call.
 * Every text view using it therefore reports with the most recent guid and token. onTouchEvent
 * maps the touch to a character offset, finds a URLSpan there, passes http links to
 * openCustomChromeTab, and then calls notifyServer, which builds the JSON report and posts it.
 */
package com.zennenix.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zennenix.sdk.data.Callback;
import com.zennenix.sdk.data.service.ZennenixService;
import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.model.response.NotifyClientResponse;
import com.zennenix.sdk.ui.activity.ZennenixMainActivity;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class ZennenixLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created when the class loads and reused for every view. Injection is done on it in
     * getInstance, not in the constructor.
     */
    private static ZennenixLinkMovementMethod linkMovementMethod = new ZennenixLinkMovementMethod();
    private static String imageGuid;

    @Inject
    Gson mGson;
    @Inject
    ZennenixService mZennenixService;

    // Held weakly, so a destroyed activity is not kept until the next getInstance call.
    private static WeakReference<Context> mContext = new WeakReference<>(null);

    private static String accessToken;

    /**
     * Must be given a ZennenixMainActivity, because the tap handler casts the context to that class.
     */
    public static MovementMethod getInstance(Context context, String guid, String token) {
        mContext = new WeakReference<>(context);
        // Injection repeats on every call. If the base component is missing, the fields keep
        // whatever an earlier call set, or stay null.
        if (ZennenixSdkComponent.getBaseComponent() != null) {
            ZennenixSdkComponent.getBaseComponent().inject(linkMovementMethod);
        }
        setImageGuid(guid);
        setAccessToken(token);
        return linkMovementMethod;
    }

    private static String getImageGuid() {
        return ZennenixLinkMovementMethod.imageGuid;
    }

    private static void setImageGuid(String guid) {
        ZennenixLinkMovementMethod.imageGuid = guid;
    }

    private static String getAccessToken() {
        return ZennenixLinkMovementMethod.accessToken;
    }

    private static void setAccessToken(String token) {
        ZennenixLinkMovementMethod.accessToken = token;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only the finger lift is handled here. Down and move events go straight to the standard
        // LinkMovementMethod handling.
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by subtracting
            // padding and adding scroll. For example, a tap at x 120 with 16 px left padding and
            // 40 px horizontal scroll maps to layout x 144.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range finds the spans that cover that single offset. When several
            // overlap, only the first one returned is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                String url = link[0].getURL();
                // Web links ("http" and "https") open in a custom tab; any other link, such as mail
                // or phone, is left to the default handling below.
                Context context = mContext.get();
                if (url.trim().startsWith("http") && context != null) {
                    ((ZennenixMainActivity) context).openCustomChromeTab(Uri.parse(url.trim()));
                    notifyServer(url);
                    // Returning true consumes the event, so the default handling does not also act
                    // on the link.
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Builds a string map holding the token, the guid, the tapped URL, type "view", a new
     * uppercase UUID as ctid, a timestamp and the os type, then serializes it with Gson and posts
     * it. If building the map fails, the error is printed and the partial JSON, or an empty one,
     * is still sent, because the notifyClient call has its own try block.
     */
    private void notifyServer(String url) {

        String json = "";

        Map<String, String> params = new HashMap<>();
        try {
            params.put("accessToken", getAccessToken());
            params.put("guid", getImageGuid());
            params.put("actionValue", url);
            params.put("type", "view");
            try {
                String ctid = UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
                // SimpleDateFormat here uses the device's default locale and time zone.
                String timeStamp = new SimpleDateFormat(ZennenixConstant.TIME_STAMP_TIME_FORMAT).format(Calendar.getInstance().getTime());
                params.put("ctid", ctid);
                params.put("timestamp", timeStamp);
                params.put("ostype", ZennenixConstant.ANDROID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            json = mGson.toJson(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Neither callback acts on the outcome: success only reads the result, and errors are
            // only printed.
            mZennenixService.notifyClient(json, new Callback<NotifyClientResponse>() {
                @Override
                public void onSuccess(NotifyClientResponse data) {
                    data.getResult();
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
