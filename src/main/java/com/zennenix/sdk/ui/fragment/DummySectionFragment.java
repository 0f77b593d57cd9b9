/*
 * Renders one page of a template message: a full-screen image, an optional description that
 * scrolls over a blurred copy of that image, transparent tap regions, input fields, an optional
 * web page, and info and screenshot buttons. newInstance puts the template and access token into
 * the argument bundle, onCreate reads them back, and onCreateView builds every view from the
 * template; onActivityCreated then adds two arrow hints that visible() reveals. All taps go
 * through handleButtonClick, which broadcasts the action, reports it to the server through the
 * host activity, and then takes a screenshot, places a call, opens a URL or closes. Several paths
 * cast getActivity() to ZennenixMainActivity, so the fragment expects that activity as its host.
 */
package com.zennenix.sdk.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zennenix.sdk.R;
import com.zennenix.sdk.di.component.ZennenixSdkComponent;
import com.zennenix.sdk.model.ZennenixAction;
import com.zennenix.sdk.model.ZennenixRect;
import com.zennenix.sdk.model.ZennenixTemplateField;
import com.zennenix.sdk.model.ZennenixTemplateModel;
import com.zennenix.sdk.model.ZennenixVisibleInterface;
import com.zennenix.sdk.ui.activity.ZennenixMainActivity;
import com.zennenix.sdk.ui.activity.ExitAppActivity;
import com.zennenix.sdk.ui.adapter.ZennenixHtmlAdapter;
import com.zennenix.sdk.ui.view.Blur;
import com.zennenix.sdk.util.ZennenixConfig;
import com.zennenix.sdk.util.ZennenixConstant;
import com.zennenix.sdk.util.ZennenixInstance;
import com.zennenix.sdk.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Tells lint to treat the API calls in this class as targeting API 18, which covers calls such as
 * ImageView.setImageAlpha and Activity.isDestroyed.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DummySectionFragment extends Fragment implements ZennenixVisibleInterface {

    private final String TAG = DummySectionFragment.class.getSimpleName();
    private static final int URL_REQUEST = 1;
    /**
     * Request code passed to ActivityCompat.requestPermissions for the storage permission. The
     * grant result is delivered to the hosting activity's permission callback under this code.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Filled in onAttach only when the SDK base component exists. handleButtonClick reads the
     * host-app-running flag from it when closing.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * Stays null when the arguments lack a template or unparcelling fails. In that case
     * onCreateView only inflates the layout and shows the progress bar.
     */
    private ZennenixTemplateModel template;
    /**
     * Set only in the image-loaded callback, and only when a description action asked for blur. It
     * is the source bitmap for the blur.
     */
    private Bitmap mImageNormal;
    /**
     * Cached blur result, so updateView can reapply it instead of blurring again. The description
     * branch resets it to null.
     */
    private Bitmap mImageBlurred;

    private View rootView;
    private ProgressBar mZennenixProgressBar;
    private ImageView mZennenixFragmentNormalImageView;
    private ImageView mZennenixFragmentBlurredImageView;
    /**
     * Set by the description action. The action loop runs before the image request starts, so the
     * image loader's callback already sees the right value when it decides whether to blur.
     */
    private boolean willUseBlur = false;
    private boolean hasDescription = false;
    /**
     * Height of the empty list header, 80% of the screen height. It also sets how far the user
     * must scroll before the blur is fully opaque.
     */
    private int mTextViewTargetHeight;
    private int mScreenWidth;
    /**
     * Empty header view at the top of the description list. Its top offset drives the blur alpha
     * in onScroll.
     */
    private View listContainer;

    /**
     * Arrow hints built in onActivityCreated. They stay invisible until visible() is called.
     */
    private ImageView right;
    private ImageView left;

    /**
     * Opacity of the blurred image view, between 0 and 1. It is recomputed on each scroll event.
     */
    private float alpha;
    private String accessToken;
    private String templateGuid;

    /**
     * Host callback for screenshots and calls. It is set only when the host is
     * ZennenixMainActivity, so checkPermissionForCall and checkPermissionForScreenShot do nothing
     * under any other host.
     */
    private ScreenShotActionListener screenShotActionListener;

    /**
     * Packs the template, which must be Parcelable, and the token into the argument bundle under
     * the keys that onCreate reads. The fragment is never given them through its constructor.
     */
    public static DummySectionFragment newInstance(ZennenixTemplateModel template, String accessToken) {
        DummySectionFragment dummySectionFragment = new DummySectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.zennenix.template.content.single", template);
        bundle.putString("ZENNENIX_ACCESS_TOKEN", accessToken);
        dummySectionFragment.setArguments(bundle);
        return dummySectionFragment;
    }

    /**
     * Injects dependencies before any view work, so mSharedPreferences is ready by the time a
     * close tap reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (ZennenixSdkComponent.getBaseComponent() != null) {
            ZennenixSdkComponent.getBaseComponent().inject(this);
        }
        try {
            // The listener is only set when hosted by ZennenixMainActivity. Without it, screenshot
            // and call triggers are silently ignored.
            if(context instanceof ZennenixMainActivity)
                screenShotActionListener = (ScreenShotActionListener) context;
        } catch (ClassCastException e) {
            //silence
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so template and accessToken survive,
        // while onCreateView still rebuilds the views each time.
        setRetainInstance(true);
        try {
            // Any failure here, such as missing arguments, is printed and leaves template null.
            // That makes onCreateView skip all template rendering.
            template = getArguments().getParcelable("com.zennenix.template.content.single");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset first, so the field is null whenever the token cannot be read.
        accessToken = null;
        try{
            accessToken = getArguments().getString("ZENNENIX_ACCESS_TOKEN");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView, so rootView is already inflated when dummy_fragment_layout is
     * looked up here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        right = new ImageView(getActivity());
        LayoutParams rightImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        right.setLayoutParams(rightImageParams);
        right.setImageResource(R.drawable.right);
        right.setScaleType(ScaleType.FIT_CENTER);
        // Alpha 120 out of 255 makes the arrow about 47% opaque.
        right.setImageAlpha(120);
        // Vertical padding of 30 enlarges the dark overlay behind the arrow glyph.
        right.setPadding(10, 30, 10, 30);

        left = new ImageView(getActivity());
        LayoutParams leftImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        left.setLayoutParams(leftImageParams);
        left.setImageResource(R.drawable.left);
        left.setScaleType(ScaleType.FIT_CENTER);
        left.setImageAlpha(120);
        left.setPadding(10, 30, 10, 30);

        RelativeLayout dummyFragmentLayout = rootView.findViewById(R.id.dummy_fragment_layout);
        right.setBackgroundColor(getResources().getColor(R.color.zennenix_color_blackoverlay));
        left.setBackgroundColor(getResources().getColor(R.color.zennenix_color_blackoverlay));
        // The arrows are added after the generated buttons and fields, so RelativeLayout draws
        // them on top.
        dummyFragmentLayout.addView(right);
        dummyFragmentLayout.addView(left);
        // Hidden until visible() is called for an index.
        right.setVisibility(View.INVISIBLE);

        left.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows arrow hints by index: 0 shows only the right arrow and 2 shows only the left one. Any
     * other index leaves both hidden. Each shown arrow gets a freshly loaded fade animation.
     */
    @Override
    public void visible(int index) {
        final Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_fade);
        switch (index) {
            case 0:
                right.setVisibility(View.VISIBLE);
                right.startAnimation(blink);
                break;
            case 1:
                right.setVisibility(View.VISIBLE);
                right.startAnimation(blink);
            case 2:
                left.setVisibility(View.VISIBLE);
                left.startAnimation(blink);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Screen width in pixels, stored at view creation.
        mScreenWidth = ImageUtils.getScreenWidth(getActivity());

        rootView = inflater.inflate(
                R.layout.zennenix_main_fragment, container,
                false);
        rootView.setBackgroundColor(Color.BLACK);

        mZennenixFragmentNormalImageView = rootView.findViewById(R.id.zennenix_fragment_imageview_normal);
        mZennenixFragmentBlurredImageView = rootView.findViewById(R.id.zennenix_fragment_imageview_blurred);
        mZennenixProgressBar = rootView.findViewById(R.id.zennenixFragmentProgressBar1);
        // The progress bar stays up until either the web page finishes or the image finishes
        // loading.
        mZennenixProgressBar.setVisibility(View.VISIBLE);
        if (template != null) {
            // Marks the template as on screen. The flag is cleared again by any button tap and in
            // onDestroyView.
            ZennenixInstance.sharedInstance().setDidTemplateVisible(true);
            try {

                templateGuid = template.getImageGuid();

            } catch (Exception e) {
                e.printStackTrace();
            }

            //find and add custom buttons etc.
            ArrayList<ZennenixAction> actions = null;
            try {
                actions = template.getActions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (actions != null) {
                RelativeLayout dummyFragmentLayout = rootView.findViewById(R.id.dummy_fragment_layout);
                for (ZennenixAction action : actions) {
                    // Only a non-empty coupon value creates coupon text. Coupon actions with an
                    // empty value fall through every branch and are ignored.
                    if (action.getType().equals("couponCodeAction") && !action.getValue().equals("")) {
                        String couponStr = action.getValue();
                        // Any leading '#' is stripped and one is added back, so both "FF0000" and
                        // "#FF0000" parse to red.
                        int fontColor = Color.parseColor("#" + action.getValueType().replace("#", ""));
                        //add coupon text view
                        TextView couponText = rootView.findViewById(R.id.zennenix_couponview);
                        ZennenixRect frame = action.getFrame();
                        if(frame != null && couponText != null) {
                            couponText.setVisibility(View.VISIBLE);
                            couponText.setX(frame.getX());
                            couponText.setY(frame.getY());
                            couponText.setWidth((int)frame.getW());
                            couponText.setHeight((int)frame.getH());
                        }else if(frame == null){
                            continue;
                        }
                        if(couponStr !=  null && !couponStr.isEmpty() && couponText != null ) {
                            couponText.setText(couponStr);
                            couponText.setTextColor(fontColor);
                            // A positive size from the action is used as given; otherwise the text
                            // defaults to 22 scaled pixels.
                            if(action.getFontSize() > 0){
                                couponText.setTextSize(action.getFontSize());
                            } else {
                                couponText.setTextSize(22);
                            }
                        }
                    } else if (action.getType().equals("description")) {
                        String description = action.getValue();
                        // On a 2000 px tall screen the header is 1600 px tall, so the description
                        // first appears in the bottom fifth of the screen and scrolls up over the
                        // image.
                        mTextViewTargetHeight = (int) (ImageUtils.getScreenHeight(getActivity()) * 0.80f);
                        listContainer = new View(getActivity());
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, mTextViewTargetHeight);
                        listContainer.setLayoutParams(params);
                        ListView mListView = rootView.findViewById(R.id.zennenix_fragment_listview);
                        // Adding the header as non-selectable keeps the empty spacer from taking
                        // clicks or focus.
                        mListView.addHeaderView(listContainer, null, false);

                        String[] items = new String[1];
                        if (!description.isEmpty()) {
                            items[0] = description;
                        } else {
                            items[0] = "";
                        }

                        ZennenixHtmlAdapter adapter = new ZennenixHtmlAdapter(getActivity(), R.id.zennenix_fragment_listview, items);
                        // Gives the adapter the template GUID for its own use when rendering the
                        // HTML.
                        adapter.setGuidParameter(template.getImageGuid());
                        mListView.setAdapter(adapter);
                        mListView.setItemsCanFocus(true);
                        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                // The header's top goes negative as the list scrolls up. With a
                                // 1600 px header, a top of -560 gives 560 / 1120 = 0.5, and from
                                // -1120 on the alpha is clamped to 1, so the blur reaches full
                                // opacity after 70% of the header has scrolled away.
                                alpha = -listContainer.getTop() / (mTextViewTargetHeight * 0.7f);
                                if (alpha > 1) alpha = 1;
                                mZennenixFragmentBlurredImageView.setAlpha(alpha);
                            }
                        });
                        // Tells the image callback to keep and blur the bitmap. Clearing
                        // mImageBlurred makes updateView build a new blur instead of reusing an
                        // old one.
                        willUseBlur = true;
                        mImageBlurred = null;
                    } else if (action.getType().equals("action")) {
                        // A visible-free tap region whose click broadcasts and dispatches the
                        // action's own type and value.
                        generateZennenixButton(action, ZennenixConstant.ZennenixActionButtonType.ZENNENIX_ACTION_BUTTON);
                    } else if (action.getType().equals("closeButton")) {
                        // A close tap region, drawn with wider padding than action buttons.
                        generateZennenixButton(action, ZennenixConstant.ZennenixActionButtonType.ZENNENIX_CLOSE_BUTTON);
                    }

                }

            }


            //if url then load webview
            if (template.getWebContentUrl() != null) {
                try{
                // Everything in this web branch sits in one try, so a failure in any step leaves
                // the remaining steps undone.
                ImageButton closeButton = rootView.findViewById(R.id.html5CloseButton);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null type together with value "closeButton" means handleButtonClick
                        // skips the SS, CALL and URL branches and only broadcasts, notifies the
                        // server and closes.
                        handleButtonClick(null,"closeButton");
                    }
                });
                WebView myWebView = rootView.findViewById(R.id.webView);
                myWebView.setVisibility(View.VISIBLE);

                myWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Whichever finishes first, the page or the image, hides the progress bar.
                        if (mZennenixProgressBar.getVisibility() == View.VISIBLE) {
                            mZennenixProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view,handler,error);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                        // URL requests triggered by a user gesture inside the webview are reported to the server
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                            if (request.hasGesture()) {
                                ((ZennenixMainActivity)getActivity()).notifyServer(request.getUrl().toString(), template.getImageGuid(), ZennenixConstant.ZennenixNotifyServerType.ZENNENIX_NOTIFY_TEMPLATE_EVENT);
                            }
                        }
                        // The super call returns null, so WebView fetches the resource normally.
                        // This method only observes requests and never replaces them.
                        return super.shouldInterceptRequest(view, request);
                    }
                });
                WebSettings webSettings = myWebView.getSettings();
                // JavaScript is turned on because the web template content runs scripts.
                webSettings.setJavaScriptEnabled(true);

                myWebView.loadUrl(template.getWebContentUrl());
                } catch (Exception e){
                    e.printStackTrace();
                }
            } //end web view

            //draw generated fields
            ArrayList<ZennenixTemplateField> fields = null;
            try {
                fields = template.getFields();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fields != null) {
                // Each field becomes a positioned view. Field types other than textField and
                // ratingField are ignored in generateZennenixView.
                for (ZennenixTemplateField field : fields) {
                    generateZennenixView (field);
                }

            }

            try{

                Button infoButton = rootView.findViewById(R.id.zennenixInfoButton);
                Button screenShotButton = rootView.findViewById(R.id.zennenixScreenshotButton);
                String showZennenixInfo = template.getInfoVisibilityFlag();
                String showScreenShot = template.getSsVisibilityFlag();

                // The button is shown only when the flag is exactly the string "true". Any other
                // value, including null or empty, hides and disables it.
                if((showZennenixInfo != null) && (!showZennenixInfo.isEmpty()) && showZennenixInfo.equals("true")){
                    infoButton.setVisibility(View.VISIBLE);
                    infoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open popup window
                            showFeedbackDialog();
                        }
                    });
                    // Moves the button above the tap regions and fields added earlier, so they
                    // cannot cover it.
                    infoButton.bringToFront();
                    rootView.requestLayout();
                    rootView.invalidate();
                }else{
                    infoButton.setVisibility(View.GONE);
                    infoButton.setEnabled(false);
                }

                // Same exact "true" rule as the info flag. A tap requests the storage permission
                // first when it is missing.
                if((showScreenShot != null) && (!showScreenShot.isEmpty()) && showScreenShot.equals("true")){
                    screenShotButton.setVisibility(View.VISIBLE);
                    screenShotButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPermissionForScreenShot();
                        }
                    });
                    screenShotButton.bringToFront();
                    rootView.requestLayout();
                    rootView.invalidate();
                }else{
                    screenShotButton.setVisibility(View.GONE);
                    screenShotButton.setEnabled(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The image request starts only after the actions have run, which is what lets the
        // callback read willUseBlur.
        if (template != null) {
            mImageNormal = null;
            final String imageNormalUrl = template.getTemplateImage();
            //fetch and show image
            ImageLoader imageLoader = ImageLoader.getInstance();
            // EXACTLY scaling decodes the image at the view's size. RGB_565 uses 2 bytes per pixel
            // instead of 4, at the cost of dropping the alpha channel.
            DisplayImageOptions poptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .postProcessor(null)
                    .imageScaleType(ImageScaleType.EXACTLY)

                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(333))
                    .build();

            imageLoader.displayImage(imageNormalUrl, mZennenixFragmentNormalImageView, poptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {

                    // Load failure and cancellation leave the progress bar visible, unless the web
                    // page hides it.
                    mZennenixProgressBar.setVisibility(View.INVISIBLE);
                    // The bitmap is kept only when a blur is needed. Without a description,
                    // mImageNormal stays null.
                    if (willUseBlur) {
                        mImageNormal = loadedImage;
                        createSetBlurredImage();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });


        }

        return rootView;
    }

    /**
     * Turns one template field into an input view inside dummy_fragment_layout. The field frame is
     * grown by 5 dp on every side and placed through top and left margins. Fields without a frame
     * are skipped.
     */
    private void generateZennenixView(ZennenixTemplateField field){
        RelativeLayout dummyFragmentLayout = rootView.findViewById(R.id.dummy_fragment_layout);
        ZennenixRect frame = field.getProperties().getFrame();
        if(frame != null) {
            // With 5 dp at density 2, the padding is 10 px. A frame of x=100, y=200, w=300, h=50
            // gives left 90, right 410, top 190 and bottom 260, so the view is 320 x 70 at margin
            // (90, 190).
            float widthPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, getResources().getDisplayMetrics()); //pixel padding..
            int leftMargin = Math.round(frame.getX() - widthPadding);
            int rightMargin = Math.round((frame.getX() + frame.getW() + widthPadding));
            int topMargin = Math.round(frame.getY() - widthPadding);
            int bottomMargin = Math.round(frame.getY() + frame.getH() + widthPadding);

            int width = rightMargin - leftMargin;
            int height = bottomMargin - topMargin;
            RelativeLayout.LayoutParams layPar = new RelativeLayout.LayoutParams(width, height);
            layPar.topMargin = topMargin;
            layPar.leftMargin = leftMargin;
            View fieldView = null;
            String fieldType = field.getType();
            switch (fieldType){
                case "textField":
                    EditText userInput = new EditText(getActivity());
                    // Unlike the coupon color, these colors are not stripped of '#', so the
                    // template must give them without one.
                    int fontColor = Color.parseColor("#" + field.getProperties().getFontColor());
                    int backgroundColor = Color.parseColor("#" + field.getProperties().getBackgroundColor());

                    // The size is parsed as an integer after removing "px", for example "18px"
                    // becomes 18. A value that does not parse throws NumberFormatException.
                    int fontSize = Integer.valueOf(field.getProperties().getFontSize().replace("px",""));
                    // only allow single lines of text
                    userInput.setSingleLine();
                    // set the default value and formatting
                    userInput.setText(field.getDefaultValue());
                    userInput.setTextColor(fontColor);
                    userInput.setBackgroundColor(backgroundColor);
                    userInput.setHint(field.getPlaceHolder());
                    if(field.getIsPassword() == 1){
                        // set the input as a password field
                        userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }

                    if(fontSize > 0){
                        // The pixel size is converted to dp before setTextSize, which treats its
                        // argument as scaled pixels.
                        userInput.setTextSize(ZennenixConfig.convertPixelsToDp(fontSize,getActivity()));
                    } else {
                        userInput.setTextSize(22);
                    }
                    fieldView = userInput;
                    break;
                case "ratingField":
                    RatingBar ratingBar = new RatingBar(getActivity());
                    // The literal "TRANSPARENT" is the only background value here that is not
                    // parsed as a hex color.
                    backgroundColor =field.getProperties().getBackgroundColor().equals("TRANSPARENT") ? Color.TRANSPARENT: Color.parseColor("#" + field.getProperties().getBackgroundColor());
                    ratingBar.setIsIndicator(false);
                    ratingBar.setNumStars(5);
                    // The default value must be a numeric string, such as "3" or "2.5".
                    ratingBar.setRating(Float.parseFloat(field.getDefaultValue()));

                    // allowHalf equal to 1 allows half-star steps, such as 3.5; any other value
                    // snaps the rating to whole stars.
                    ratingBar.setStepSize(field.getAllowHalf() == 1 ? 0.5f: 1 );
                    ratingBar.setBackgroundColor(backgroundColor);
                    fieldView = ratingBar;
                    break;
            }

            // Unrecognized field types leave fieldView null, so nothing is added.
            if(fieldView != null) {
                fieldView.setLayoutParams(layPar);
                dummyFragmentLayout.addView(fieldView);
            }
        }
    }

    /**
     * Adds a transparent Button over the action's frame to catch taps. Padding is 10 dp for close
     * buttons and 5 dp otherwise, so close buttons have a larger hit area. An action with no frame
     * adds nothing.
     */
    private void generateZennenixButton(ZennenixAction action, ZennenixConstant.ZennenixActionButtonType type){
        RelativeLayout dummyFragmentLayout = rootView.findViewById(R.id.dummy_fragment_layout);
        ZennenixRect frame = null;
        if(action != null) {
            frame = action.getFrame();
        }
        if(frame != null) {
            //add button here
            Button b = new Button(getActivity().getApplicationContext());
            // At density 2, a close button gets 20 px of padding on each side and an action button
            // gets 10 px.
            float widthPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    type.equals(ZennenixConstant.ZennenixActionButtonType.ZENNENIX_CLOSE_BUTTON)?10:5,
                    getResources().getDisplayMetrics()); //pixel padding..
            int left = Math.round(frame.getX() - widthPadding);
            int right = Math.round((frame.getX() + frame.getW() + widthPadding));
            int top = Math.round(frame.getY() - widthPadding);
            int bottom = Math.round(frame.getY() + frame.getH() + widthPadding);

            int width = right - left;
            int height = bottom - top;
            RelativeLayout.LayoutParams layPar = new RelativeLayout.LayoutParams(width, height);
            layPar.topMargin = top;
            layPar.leftMargin = left;
            switch (type){
                case ZENNENIX_ACTION_BUTTON:
                    // fully transparent white
                    b.setBackgroundColor(0x00FFFFFF);
                    b.setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The action's valueType chooses the behavior in
                                    // handleButtonClick, such as SS, CALL or URL, and its value is
                                    // the payload.
                                    handleButtonClick(action.getValueType(), action.getValue());
                                }
                            });
                    break;
                case ZENNENIX_CLOSE_BUTTON:
                    // fully transparent white
                    b.setBackgroundColor(0x00FFFFFF);
                    b.setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Uses the action's type but forces the value to
                                    // "closeButton", which triggers the close path.
                                    handleButtonClick(action.getValueType(), "closeButton");
                                }
                            });
                    break;
                default:
                    break;
            }
            b.setLayoutParams(layPar);
            dummyFragmentLayout.addView(b);
        }
    }

    /**
     * Central tap handler. It returns at once if the activity is already destroyed. Otherwise it
     * broadcasts the action, notifies the server, clears the template-visible flag, runs any
     * type-specific step, and finally closes when the value is "closeButton". The broadcast and
     * the server report always come before finish, so both are sent before the screen goes away.
     */
    private void handleButtonClick(String valueType, String value){
        if(getActivity().isDestroyed()){
            return;
        }

        try{
            // Other components can receive the type and value by listening for this action string.
            Intent intent = new Intent("com.zennenix.sdk.templateresultaction");
            intent.putExtra("ZENNENIX_ACTION_TYPE", valueType);
            intent.putExtra("ZENNENIX_ACTION_VALUE", value);
            getActivity().getApplicationContext().sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }


        ((ZennenixMainActivity)getActivity()).notifyServer(value, template.getImageGuid(), ZennenixConstant.ZennenixNotifyServerType.ZENNENIX_NOTIFY_TEMPLATE_EVENT);

        // The template counts as no longer visible as soon as any button is tapped, even one that
        // does not close.
        ZennenixInstance.sharedInstance().setDidTemplateVisible(false);

        // A screenshot needs the storage permission. When that is missing, this tap only requests
        // it.
        if(valueType != null && valueType.equals("SS")){
            checkPermissionForScreenShot();
        }

        if(valueType != null && valueType.equals("CALL")){
            // The number is stored in a static field on the activity, where triggerCall can read
            // it.
            ZennenixMainActivity.numberToCall = value;
            if(value !=null && !ZennenixMainActivity.numberToCall.isEmpty()) {
                checkPermissionForCall(getActivity());
            }
        }

        // Opens the URL with leading and trailing whitespace trimmed, then finishes the activity,
        // so the template closes behind the tab.
        if(valueType != null && valueType.equals("URL")){
            ((ZennenixMainActivity)getActivity()).openCustomChromeTab(Uri.parse(value.trim()));
            if(!getActivity().isDestroyed()){
                getActivity().finish();
            }

        }

        // Compares against the value, not the type, so any action whose value is "closeButton"
        // closes as well.
        if (value.equals("closeButton")) {

            // When the host app is running, only this activity finishes. Otherwise the whole
            // application exits. A missing flag counts as false, which exits the app.
            if(mSharedPreferences.getBoolean("ZENNENIX_IS_HOST_APP_RUNNING", false)){
                if(!getActivity().isDestroyed()){
                    getActivity().finish();
                }
            }else{
                ExitAppActivity.exitApplication(getActivity());
            }

            // Runs only if the activity was not destroyed by the steps above.
            if(!getActivity().isDestroyed()){
                ((ZennenixMainActivity)getActivity()).setAnimation();
            }
        }
    }

    /**
     * Blurs mImageNormal on a new worker thread so the UI thread is not blocked, then posts the
     * result back to the UI thread. A failed blur posts null, which setBlurredImageView ignores.
     */
    private void createSetBlurredImage(){
        if(mImageNormal !=null){
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap blurred = null;

                    try {
                        // Blur radius 24.
                        blurred = Blur.fastblur(getActivity(), mImageNormal, 24);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try{
                        // The fragment may have detached while blurring. In that case
                        // getActivity() is null and the result is dropped.
                        if(getActivity() != null) {

                            final Bitmap finalBlurImage = blurred;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setBlurredImageView(finalBlurImage);
                                }
                            });

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Forwards straight to the host's triggerCall when a listener is attached; otherwise it does
     * nothing.
     */
    private void checkPermissionForCall(Context context) {

        if (screenShotActionListener != null) {
            screenShotActionListener.triggerCall();
        }
    }

    /**
     * Takes a screenshot through the listener only when storage write permission is already
     * granted. Otherwise it requests the permission and returns, so this call produces no
     * screenshot.
     */
    private void checkPermissionForScreenShot() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted, request it
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            // Returning here means the user must tap again after granting the permission, unless
            // the host acts on the permission result itself.
            return;
        }

        if (screenShotActionListener != null) {
            screenShotActionListener.triggerScreenShot();
        }
    }

    /**
     * Caches the blur and shows it. Null input leaves any earlier blur in place, and a missing
     * view skips display but still caches the bitmap.
     */
    private void setBlurredImageView(Bitmap imageBlurred){

        if(imageBlurred != null){
            mImageBlurred = imageBlurred;
            if(mZennenixFragmentBlurredImageView != null){
                mZennenixFragmentBlurredImageView.setImageBitmap(mImageBlurred);
                mZennenixFragmentBlurredImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reapplies cached bitmaps to the views. It starts a blur only when blur is wanted and none is
     * cached yet. The progress bar is hidden even when there is no normal image.
     */
    private void updateView(int ind) {

        if (mImageNormal != null) {

            if(mZennenixFragmentNormalImageView != null){
                mZennenixFragmentNormalImageView.setImageBitmap(mImageNormal);
            }

            // Reuses a cached blur instead of recomputing it.
            if(mImageBlurred == null && willUseBlur){
                createSetBlurredImage();
            }else if(mImageBlurred != null){
                setBlurredImageView(mImageBlurred);
            }

        }

        mZennenixProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Because the instance is retained, these references would otherwise keep the old view tree
     * and bitmaps alive until the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZennenixInstance.sharedInstance().setDidTemplateVisible(false);
        mImageNormal = null;
        mImageBlurred = null;
        rootView = null;
    }

    /**
     * Asks whether the template was useful. Yes sends "infoLike" and shows a thanks message, no
     * opens the reason picker, and close sends "infoClose". The dialog cannot be dismissed by back
     * or outside taps, so one of the three buttons must be chosen.
     */
    private void showFeedbackDialog() {

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.feedbackInfoTitle)
                .setMessage(R.string.feedbackInfoMessage)

                .setPositiveButton(R.string.feedbackInfoPositive, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Dismisses first, then reports, then shows the thanks message.
                        makeNotifyClientRequest("infoLike");
                        showFeedbackDialogThanks();
                    }
                })
                .setNegativeButton(R.string.feedbackInfoNegative, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showFeedbackDialogNegative();
                    }
                })
                .setNeutralButton(R.string.feedbackInfoClose, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        makeNotifyClientRequest("infoClose");
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Offers three reasons. The chosen index maps to the event infoHideAlways, infoHideIrrelevant
     * or infoHideDisturbing, and cancel sends infoHideCancel.
     */
    private void showFeedbackDialogNegative() {

        CharSequence[] feedbackReason = new CharSequence[] {
                getActivity().getString(R.string.feedbackInfoNegativeAlways),
                getActivity().getString(R.string.feedbackInfoNegativeIrrelevant),
                getActivity().getString(R.string.feedbackInfoNegativeDisturbing)
        };

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.feedbackInfoNegative)

                .setSingleChoiceItems(feedbackReason, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An index outside 0 to 2 would report an empty reason.
                        String reason = "";
                        if (which == 0) {
                            reason = "infoHideAlways";
                        } else if (which == 1) {
                            reason = "infoHideIrrelevant";
                        } else if (which == 2) {
                            reason = "infoHideDisturbing";
                        }
                        makeNotifyClientRequest(reason);
                        showFeedbackDialogThanks();
                    }
                })
                .setNegativeButton(R.string.feedbackInfoCancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        makeNotifyClientRequest("infoHideCancel");
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Shows a thanks message that closes itself after 1000 ms.
     */
    private void showFeedbackDialogThanks() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.feedbackInfoThanks);
        final AlertDialog alert = builder.create();
        alert.show();

        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            }
        };

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the user dismisses the message first, the pending timer is cancelled so it
                // does not run against an already closed dialog.
                handler.removeCallbacks(runnable);
            }
        });

        // The Handler is created on the calling thread, the UI thread, so the delayed dismiss also
        // runs there.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Reports a feedback event with the template GUID under the info notify type, kept separate
     * from the template events sent by button taps.
     */
    private void makeNotifyClientRequest(String event) {

        ((ZennenixMainActivity)getActivity()).notifyServer(event, template.getImageGuid(), ZennenixConstant.ZennenixNotifyServerType.ZENNENIX_NOTIFY_TEMPLATE_INFO);
    }

    /**
     * Implemented by the host activity. The fragment calls it for screenshot and call actions, and
     * picks it up in onAttach.
     */
    public interface ScreenShotActionListener {
        void triggerScreenShot();
        void triggerCall();
    }

}
