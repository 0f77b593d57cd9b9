/*
 * Sets a view group's background from an image URL through ImageManager, and adds a draggable
 * refresh button to a RelativeLayout. The button's position is read from and written back to
 * SharedPrefHelper's motion width and height, so a drag survives later calls. A quick tap starts a
 * background task that shows a progress view and fetches JSON through ApiRequestManager. It then
 * reopens either the current screen or a splash activity, finishing the current one.
 */
package com.miralio.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.miralio.constants.Constants;
import com.miralio.models.ImageModel;
import com.miralio.preview.R;
import com.miralio.util.ImageManager;

import java.util.Calendar;

import javax.inject.Inject;

public class LayoutHelper {

    private SharedPrefHelper sharedPrefHelper;
    private Activity activity;
    /**
     * Created anew in each refresh task's onPreExecute and dismissed in that task's onPostExecute.
     */
    private ProgressViewHelper progressViewHelper;
    private ApiRequestManager apiRequestManager;

    @Inject
    public LayoutHelper(SharedPrefHelper sharedPrefHelper, Activity activity, ApiRequestManager apiRequestManager) {
        this.sharedPrefHelper = sharedPrefHelper;
        this.activity = activity;
        this.apiRequestManager = apiRequestManager;
    }

    /**
     * Same as setBackgroundImageFromUrl, with the URL taken from the model.
     */
    public void setBackgroundImage(ViewGroup layout, ImageModel imageModel) {
        ImageManager.downloadImageWithPicasso(activity, imageModel.getImageURL(), layout);
    }

    public void setBackgroundImageFromUrl(ViewGroup layout, String imageUrl) {
        ImageManager.downloadImageWithPicasso(activity, imageUrl, layout);

    }

    /**
     * actIntent's extras choose the reload path; act supplies the display size and is finished
     * after a reload, while the injected activity builds the button and reads the action bar.
     */
    public void setRelativeLayoutRefreshButton(RelativeLayout layout, final Intent actIntent, final Activity act) {
        Button refreshbtn = new Button(activity);
        refreshbtn.setBackgroundResource(R.drawable.refreshbutton);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Starts at the last stored drag position, so the button reappears where it was left.
        layoutParams.leftMargin = sharedPrefHelper.getMotionWidth();
        layoutParams.topMargin = sharedPrefHelper.getMotionHeight();
        refreshbtn.setLayoutParams(layoutParams);

        // Height of the visible action bar, 0 when there is none
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        if (activity.getActionBar() != null && activity.getActionBar().isShowing())
            actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true) ? TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics()) : 0;


        final int statusBarHeight = sharedPrefHelper.getStatusBarHeight();

        final int xScreenSize = act.getWindowManager().getDefaultDisplay().getWidth();
        // Vertical room for the button: for example, a 1920 px display with a 168 px action bar
        // and a 72 px status bar gives 1680.
        final int yScreenSize = act.getWindowManager().getDefaultDisplay().getHeight() - (actionBarHeight + statusBarHeight);

        refreshbtn.setOnTouchListener(new View.OnTouchListener() {
            private int _xDelta;
            private int _yDelta;
            // Longest time in milliseconds between down and up that still counts as a tap.
            private static final int MAX_CLICK_DURATION = 100;
            private long startClickTime;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();

                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                                .getLayoutParams();
                        // Keeps the finger's offset from the button's corner so the button does
                        // not jump under the finger: raw X 300 with leftMargin 250 gives 50, and
                        // moving to X 400 sets leftMargin to 350.
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A short press counts as a click, a longer one as a drag
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            view.performClick();
                        }
                        break;
                    }
                    // Extra fingers are ignored; only the event's raw coordinates drive the drag.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Example: on a 1080 px wide display with a 120 px button, margins run
                        // from 0 to 960, so X minus delta of 1000 becomes 960 and -20 becomes 0.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                                .getLayoutParams();
                        // Keeps the button's left edge between 0 and the display width minus its
                        // width, and stores the result in leftMargin.
                        layoutParams.leftMargin = Math.min(
                                Math.max(X - _xDelta, 0),
                                xScreenSize - view.getWidth());


                        // With a tab menu the bottom limit also leaves room for the tabs: 1680
                        // minus a 100 px button and 150 px tabs allows at most 1430.
                        if (!sharedPrefHelper.getIsTabMenu()) {
                            layoutParams.topMargin = Math.min(
                                    Math.max(Y - _yDelta, 0),
                                    yScreenSize - view.getHeight());
                        } else {
                            layoutParams.topMargin = Math.min(
                                    Math.max(Y - _yDelta, 0),
                                    yScreenSize - (view.getHeight() + sharedPrefHelper.getTabHeight()));
                        }
                        // Stored so the next call to setRelativeLayoutRefreshButton places the
                        // button here.
                        sharedPrefHelper.setMotionHeight(layoutParams.topMargin);
                        sharedPrefHelper.setMotionWidth(layoutParams.leftMargin);
                        view.setLayoutParams(layoutParams);
                        break;
                }
                // Every event is consumed, so the click listener fires only through performClick
                // on a short ACTION_UP.
                return true;
            }
        });
        refreshbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs on the thread pool executor, so refresh tasks are not queued behind other
                // serial AsyncTasks.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressViewHelper = new ProgressViewHelper(act);
                        progressViewHelper.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {

                        // Reloads the same screen only when the intent carries a screenModel and
                        // the tab menu is off; screenId falls back to 0 when absent.
                        if (actIntent.hasExtra("screenModel") && !sharedPrefHelper.getIsTabMenu()) {
                            int screenId = actIntent.getIntExtra("screenId", 0);
                            // Targets act's own class, so the screen restarts with freshly fetched
                            // screen JSON and the old instance is finished.
                            Intent i = new Intent(activity, act.getClass());
                            i.putExtra("screenModel", apiRequestManager.getScreenJSON(String.valueOf(screenId), activity));
                            i.putExtra("screenId", screenId);
                            act.startActivity(i);
                            act.finish();
                        } else {
                            Intent i = null;
                            try {
                                // Otherwise opens StageSplashActivity, found by name under the
                                // configured activities package, with main, intro and navigation
                                // JSON fetched for the stored username.
                                i = new Intent(act, Class.forName(Constants.Miralio_Preferences_PackageName_Activities + ".StageSplashActivity"));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            i.putExtra("liveObj", apiRequestManager.getMainJSON(sharedPrefHelper.getUsername()));
                            i.putExtra("introObj", apiRequestManager.getIntroJSON(sharedPrefHelper.getUsername()));
                            i.putExtra("navObj", apiRequestManager.getNavigationJSON(sharedPrefHelper.getUsername(), activity));
                            act.startActivity(i);
                            act.finish();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Runs on the UI thread once doInBackground returns, hiding the progress
                        // view.
                        progressViewHelper.dismiss();
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        // Added only after both listeners are attached and the stored margins set.
        layout.addView(refreshbtn);
    }
}
