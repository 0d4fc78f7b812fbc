/*
 * Switches the offline list between browsing and edit mode when the title-bar edit button is
 * pressed, and does nothing while the adapter has no rows. Entering edit mode empties both
 * selection sets, puts the adapter into edit mode, shows the fragment's bottom bar and redraws the
 * delete button's colour and count. Leaving edit mode restores the edit label, clears the
 * selection and hides the bar. Both branches reset the fragment's allSelected flag and end with
 * notifyDataSetChanged so every row redraws for the new mode.
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.letv.autoapk.R;
import com.letv.autoapk.base.listener.EditToggleListener;

class EditToggleAction implements EditToggleListener {

    final OfflineFragment fragment;

    EditToggleAction(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEditToggle() {
        if (fragment.adapter.getCount() == 0) {
            return;
        }

        // 切换成管理
        if (!fragment.adapter.isEditMode()) {

            fragment.editText.setText(R.string.cancel);
            // 1.清空选择
            fragment.adapter.getSelectedItems().clear();
            fragment.adapter.getSelectedAlbums().clear();
            // 2.设置为编辑模式
            fragment.adapter.setEditMode(true);
            // 3.显示操作条
            fragment.bottomBar.setVisibility(View.VISIBLE);
            // 4.更新操作条状态
            if (fragment.adapter.getSelectedCount() > 0) {
                fragment.deleteText.setBackgroundColor(fragment
                        .getResources().getColor(
                                R.color.delete_bg_enabled));
            } else {
                fragment.deleteText.setBackgroundColor(fragment
                        .getResources().getColor(
                                R.color.delete_bg_disenable));
            }
            // 4.1更新当前选中数量
            fragment.deleteText.setText(fragment.getResources().getString(
                    R.string.delete_record)
                    + "("
                    + fragment.adapter.getSelectedCount() + ")");
            // The selection was just emptied, so the next select-all click must select everything
            // rather than clear.
            fragment.allSelected = false;

        } else {
            // 设置回编辑不可见状态
            fragment.editText.setText(R.string.edit);
            // 1.清除选择
            fragment.adapter.setEditMode(false);
            fragment.adapter.clearSelection();
            // 2.其他选项复原
            fragment.allSelected = false;
            // 3.隐藏操作条
            fragment.bottomBar.setVisibility(View.GONE);
        }

        fragment.adapter.notifyDataSetChanged();
    }
}
