/*
 * Builds the page in code and drives its loading. onCreateView lays out the title bar, lets the
 * subclass fill it through initTitleBar, adds the ListCell and starts a load on a new thread. The
 * load's result comes back on the main thread, which records any failure and then either calls
 * refreshData or clears the cell's loading state. initTitleBar may use the title setters, but
 * emptyView does not exist until it returns.
 */
package com.letv.autoapk.base.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.BaseActivity;
import com.letv.autoapk.base.listener.BackListener;
import com.letv.autoapk.base.listener.EditToggleListener;
import com.letv.autoapk.widgets.ListCell;

/**
 * A title bar (title, back icon, edit slot) over a ListCell that shows the loading state, then the
 * content or the empty view. loadData runs off the main thread; handleMessage runs on it.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;
    /** The same activity, under the name the channel page uses. */
    public BaseActivity context;
    protected View rootView;
    protected ListCell emptyView;
    /** The edit slot at the right of the title bar. */
    protected LinearLayout contentLayout;
    private LinearLayout titleBar;
    private TextView titleText;
    private ImageView backIcon;
    /**
     * Written only on the main thread after each load, and read by the cell to decide whether it
     * has content and which text to show.
     */
    private boolean loadFailed;
    /**
     * Bound to the main looper, so messages that a subclass sends through getHandler, even from
     * loadData's thread, reach handleMessage on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    protected abstract void initTitleBar();

    protected abstract View createContentView();

    protected abstract void handleMessage(Message msg);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity, or this cast throws.
        activity = this.context = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backIcon = new ImageView(activity);
        titleText = new TextView(activity);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        contentLayout = new LinearLayout(activity);
        titleBar.addView(backIcon);
        // A zero width with weight 1 lets the title take all the space left between the back icon
        // and the edit slot.
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The title bar is 48 dp tall, e.g. 144 px at density 3.
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(48)));
        rootView = root;
        // Runs after every title view exists, so setTitle, setBackIcon and setEditListener work
        // inside it; emptyView is still null at this point.
        initTitleBar();
        // The cell takes all the height left under the title bar.
        root.addView(createEmptyView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        load(true);
        return root;
    }

    private void load(final boolean showLoading) {
        new Thread() {
            @Override
            public void run() {
                // Runs on the new thread, so a subclass's loadData must not touch views.
                final boolean loaded = loadData(showLoading);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the branch so that the cell's hasContent and empty text see
                        // this load's outcome.
                        loadFailed = !loaded;
                        // refreshData is called only when the load succeeded and the subclass
                        // reports its data loaded; with the defaults isDataLoaded is false, so the
                        // cell just leaves its loading state.
                        if (loaded && isDataLoaded()) {
                            refreshData();
                        } else {
                            emptyView.setLoading(false);
                        }
                    }
                });
            }
        }.start();
    }

    public void reload() {
        // The cell goes back to loading before the new thread starts and leaves it again when the
        // result is posted.
        emptyView.setLoading(true);
        load(true);
    }

    /** The default cell: the content, or a text that tells of a failed or empty load; a tap retries. */
    protected View createEmptyView() {
        emptyView = new ListCell(activity) {
            @Override
            public View createContentView() {
                return BaseFragment.this.createContentView();
            }

            @Override
            public boolean hasContent() {
                // A failed load hides content even when old data remains, e.g. hasData true with
                // loadFailed true gives false.
                return !loadFailed && hasData();
            }

            @Override
            protected View createEmptyView() {
                TextView text = new TextView(activity);
                text.setGravity(Gravity.CENTER);
                // Shows the network error text after a failed load and the no-data text otherwise.
                text.setText(loadFailed ? R.string.network_error : R.string.no_data_text);
                return text;
            }

            @Override
            public void onRetryClick(View v) {
                // A retry tap runs the whole reload, loading state included.
                reload();
            }
        };
        // Loading shows from the start, before the first load ends.
        emptyView.setLoading(true);
        return emptyView;
    }

    /**
     * The default ignores showLoading; true means success, and false marks the load as failed.
     */
    protected boolean loadData(boolean showLoading) {
        return loadData();
    }

    protected boolean loadData() {
        // By default the load succeeds with nothing to load.
        return true;
    }

    protected boolean hasData() {
        // Delegates to hasVideos, which defaults to false, so a page that overrides neither always
        // shows its empty text.
        return hasVideos();
    }

    protected boolean hasVideos() {
        return false;
    }

    /** Called after a later load once isDataLoaded is true, instead of building the content again. */
    public void refreshData() {
    }

    protected boolean isDataLoaded() {
        // False by default, so refreshData is called only when a subclass overrides this.
        return false;
    }

    protected boolean isPullEnabled() {
        return false;
    }

    protected Handler getHandler() {
        return handler;
    }

    protected void setTitle(String title, int backgroundColor) {
        // Works only after onCreateView has built the title bar, as inside initTitleBar; before
        // that titleText is null.
        titleText.setText(title);
        titleBar.setBackgroundColor(backgroundColor);
    }

    protected void setBackIcon(int resId, int padding) {
        backIcon.setImageResource(resId);
        // The same padding, in pixels, goes on all four sides.
        backIcon.setPadding(padding, padding, padding, padding);
    }

    protected void setLeftIcon(int resId, int padding) {
        // Another name for setBackIcon.
        setBackIcon(resId, padding);
    }

    protected void setLeftClickListener(View.OnClickListener listener) {
        // Replaces any listener set by setBackListener, because both use the back icon's single
        // click listener.
        backIcon.setOnClickListener(listener);
    }

    protected void setBackListener(final BackListener listener) {
        // Likewise replaces any listener set by setLeftClickListener.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
    }

    protected void setEditListener(final EditToggleListener listener) {
        // The click is set on the whole edit slot, so a tap on a view the subclass puts there
        // triggers the toggle unless that view handles clicks itself.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditToggle();
            }
        });
    }
}
