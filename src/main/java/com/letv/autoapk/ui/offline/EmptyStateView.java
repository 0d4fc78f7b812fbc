/*
 * Supplies the loading, empty and content states through the ListCell base. Content creation, the
 * has-content check and retry all delegate back to OfflineFragment, while the empty state is a
 * layout inflated here with the offline icon and two messages.
 */
package com.letv.autoapk.ui.offline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.BaseActivity;
import com.letv.autoapk.widgets.ListCell;

class EmptyStateView extends ListCell {

    final OfflineFragment fragment;

    EmptyStateView(OfflineFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onRetryClick(View v) {
        fragment.reload();
    }

    @Override
    public View createContentView() {
        return fragment.createContentView();
    }

    /**
     * Decides between the content and empty views, and is true only while the fragment holds a
     * non-empty download list.
     */
    @Override
    public boolean hasContent() {
        return fragment.hasData();
    }

    @Override
    protected View createEmptyView() {
        LayoutInflater inflater = LayoutInflater.from(fragment.activity);
        ViewGroup emptyView = (ViewGroup) inflater.inflate(R.layout.offline_empty_view, null);
        ImageView iconView = (ImageView) emptyView
                .findViewById(R.id.offline_empty_icon);
        iconView.setImageResource(R.drawable.offline_empty_icon);
        TextView tvNodata = (TextView) emptyView
                .findViewById(R.id.offline_no_data);
        tvNodata.setText(R.string.offline_no_data);
        TextView tvToast = (TextView) emptyView
                .findViewById(R.id.offline_toast);
        tvToast.setText(getResources().getString(R.string.offline_toast));

        return emptyView;
    }

}
