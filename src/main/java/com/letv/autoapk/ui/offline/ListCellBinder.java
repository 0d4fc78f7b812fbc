/*
 * Adapts the fragment to the ListCell widget: clicks, the content view and whether more can be
 * loaded are all delegated to the fragment. The cell's own view is inflated from the offline album
 * cell layout.
 */
package com.letv.autoapk.ui.offline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.BaseActivity;
import com.letv.autoapk.widgets.ListCell;

class ListCellBinder extends ListCell {

    final OfflineAlbumFragment fragment;

    ListCellBinder(OfflineAlbumFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onItemClick();
    }

    @Override
    public View getContentView() {
        return fragment.contentView();
    }

    @Override
    public boolean isLoadable() {
        return fragment.canLoad();
    }

    @Override
    protected View createView() {
        // Inflated with no parent, so the root's layout parameters from XML are not applied here.
        return (ViewGroup) LayoutInflater.from(fragment.activity).inflate(R.layout.cell_offline_album, null);
    }
}
