/*
 * Shows each string of the array as one HTML list row: a padded TextView with white text on
 * translucent black, whose links use a movement method built from the context, this adapter's guid
 * and the access token of the shared instance's init parameters. getView reads the guid afresh for
 * each row, so a guid set later applies only to rows drawn after the call.
 */
package com.zennenix.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennenix.sdk.model.ZennenixInitModel;
import com.zennenix.sdk.util.ZennenixInstance;
import com.zennenix.sdk.util.ZennenixLinkMovementMethod;

/**
 * Rows of a template's description, each shown as HTML. Links open through
 * ZennenixLinkMovementMethod, which reports them under the template's guid.
 */
public class ZennenixHtmlAdapter extends ArrayAdapter<String> {

    /**
     * Null until setGuidParameter is called; rows drawn before then get a null guid.
     */
    private String guid;

    public ZennenixHtmlAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);
    }

    public void setGuidParameter(String guid) {
        this.guid = guid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; any other view type is dropped and a
        // new TextView is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        // 16 dp in pixels: at density 2.0 this gives 32 px.
        int padding = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        textView.setText(Html.fromHtml(getItem(position)));
        // Init parameters can be null before initialization, and then a null token is passed.
        ZennenixInitModel init = ZennenixInstance.sharedInstance().getInitParams();
        textView.setMovementMethod(ZennenixLinkMovementMethod.getInstance(getContext(), guid,
                init != null ? init.getAccessToken() : null));
        return textView;
    }
}
