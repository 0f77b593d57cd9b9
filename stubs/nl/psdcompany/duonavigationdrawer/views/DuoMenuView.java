/*
 * Stand-in for the duo navigation drawer library's DuoMenuView, which no registry serves: a
 * vertical menu whose first child in the layout is its header, followed by a list of the adapter's
 * options; a tap on an option goes to the OnMenuClickListener, a tap on the header only to the
 * header view's own click listener.
 */
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class DuoMenuView extends LinearLayout {

    /**
     * This stub never calls onFooterClicked or onHeaderClicked; the library calls them when its
     * footer or header is tapped.
     */
    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    private View headerView;
    private final ListView optionsView;
    private OnMenuClickListener listener;

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        optionsView = new ListView(context);
        optionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onOptionClicked(position, parent.getItemAtPosition(position));
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = getChildCount() > 0 ? getChildAt(0) : new View(getContext());
        addView(optionsView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setAdapter(BaseAdapter adapter) {
        optionsView.setAdapter(adapter);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
