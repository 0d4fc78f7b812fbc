/*
 * Puts one full-width header above a GridView by wrapping its adapter. The first row's positions
 * go to the header and to filler cells, and every later position is shifted back by the column
 * count to reach the real adapter. Data set observers are passed straight to the wrapped adapter,
 * so its changes reach the grid. Header positions are disabled and kept out of view recycling.
 */
package com.letv.autoapk.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with one header view across its full width: the header takes the first row, and
 * the adapter's items follow from the second row.
 */
public class HeaderGridView extends GridView {

    private View header;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setAdapter, which checks for a header only when it runs; with no
     * header, the adapter is passed through unwrapped.
     */
    public void addHeaderView(View v) {
        header = v;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(header == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Clamped to at least 1 so the header always owns position 0 and the offset is never zero
        // or negative.
        return Math.max(1, getNumColumns());
    }

    private class HeaderAdapter extends BaseAdapter {
        final ListAdapter items;
        FrameLayout headerRow;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // With 3 columns and 5 items the count is 8: positions 0 to 2 form the header row, and
            // position 3 is item 0.
            return columns() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns() ? null : items.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : items.getItemId(position - columns());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because header positions are disabled, which isEnabled reports
            // position by position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= columns() && items.isEnabled(position - columns());
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The ignored type keeps the grid from recycling header cells or passing them to the
            // wrapped adapter as convertView.
            return position < columns() ? ITEM_VIEW_TYPE_IGNORE : items.getItemViewType(position - columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= columns()) {
                return items.getView(position - columns(), convertView, parent);
            }
            if (position > 0) {
                // The rest of the header row: empty cells as high as the header.
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // The width comes from the spec, and the height copies the header's last
                        // measurement, so the filler cells line up with the header row.
                        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
            }
            if (headerRow == null) {
                // One row view for the header, handed out on every call so the header stays in it.
                headerRow = new FrameLayout(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // GridView gives this cell only one column's width; forcing the grid's
                        // inner width makes the header span every column.
                        int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                                - HeaderGridView.this.getPaddingRight();
                        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                };
                // The header is added only once; returning the same row each time avoids giving
                // the header a second parent, which Android refuses.
                headerRow.addView(header);
            }
            return headerRow;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }
    }
}
