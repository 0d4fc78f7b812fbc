package com.letv.autoapk.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a loading indicator, then its content view, or its empty view (a tap on it retries) when
 * there is no content. Subclasses override one of two sets of names: createContentView,
 * hasContent, createEmptyView, onRetryClick; or getContentView, isLoadable, createView, onClick.
 */
public class ListCell extends FrameLayout implements View.OnClickListener {

    public ListCell(Context context) {
        super(context);
    }

    public void setLoading(boolean loading) {
        removeAllViews();
        if (loading) {
            addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (isLoadable()) {
            addView(getContentView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            View view = createView();
            view.setOnClickListener(this);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        onRetryClick(v);
    }

    public void onRetryClick(View v) {
    }

    public View getContentView() {
        return createContentView();
    }

    public View createContentView() {
        return null;
    }

    public boolean isLoadable() {
        return hasContent();
    }

    public boolean hasContent() {
        return false;
    }

    protected View createView() {
        return createEmptyView();
    }

    protected View createEmptyView() {
        return null;
    }
}
