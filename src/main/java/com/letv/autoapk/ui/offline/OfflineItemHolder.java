package com.letv.autoapk.ui.offline;

import android.content.Context;
import android.view.View;

/**
 * A row holder of the offline list, which knows which of its two layouts the row has.
 */
class OfflineItemHolder extends DownloadItemHolder {
    int viewType;

    OfflineItemHolder(View view, Context context) {
        super(view, context);
    }
}
