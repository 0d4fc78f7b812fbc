/*
 * Switches the fragment's offline list between normal and edit mode. Entering edit mode relabels
 * the toggle, clears the selection, shows the bottom bar and colours and labels the delete button
 * from the selection count. Leaving restores the label and hides the bar. Both paths clear
 * allSelected.
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.letv.autoapk.R;
import com.letv.autoapk.base.listener.EditToggleListener;

class EditModeToggle implements EditToggleListener {

    final OfflineAlbumFragment fragment;

    EditModeToggle(OfflineAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEditToggle() {
        // With an empty list the toggle does nothing, so edit mode cannot be entered.
        if (fragment.adapter.getCount() == 0)
            return;
        if (!fragment.adapter.isEditMode()) {
            fragment.editToggleText.setText(R.string.delete_text);
            fragment.adapter.getSelectedItems().clear();
            fragment.adapter.setEditMode(true);
            fragment.bottomBar.setVisibility(View.VISIBLE);
            if (fragment.adapter.getSelectedCount() > 0) {
                fragment.deleteButton.setBackgroundColor(fragment.getResources().getColor(R.color.app_red_bg));
            } else {
                fragment.deleteButton.setBackgroundColor(fragment.getResources().getColor(R.color.app_red_bg_deactive));
            }
            // The label is the confirm text followed by the count in parentheses, e.g. "(0)" right
            // after entering.
            fragment.deleteButton.setText(fragment.getResources().getString(R.string.dialog_delete_confirm) + "(" + fragment.adapter.getSelectedCount() + ")");

            fragment.allSelected = false;
        } else {
            fragment.editToggleText.setText(R.string.edit_wording);
            fragment.adapter.setEditMode(false);
            fragment.bottomBar.setVisibility(View.GONE);
            fragment.allSelected = false;
        }
        // Redraws every row so the rows reflect the new mode.
        fragment.adapter.notifyDataSetChanged();
    }
}
