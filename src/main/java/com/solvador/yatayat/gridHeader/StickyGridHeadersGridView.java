/*
 * Wraps a header-aware adapter in an inner adapter that turns its items into grid cells, so that
 * each group starts a new row with a header cell, padded with filler cells, and the grid sees only
 * the inner adapter. The inner adapter's kinds and positions lists map each cell to its kind and
 * to a wrapped item, and the click, long-click and selection methods translate through them. The
 * column count must be known before setAdapter, since cells are laid out then and again only when
 * the wrapped adapter reports a change.
 */
package com.solvador.yatayat.gridHeader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that, given a StickyGridHeadersSimpleAdapter, shows each group's header on a row of
 * its own above that group's items. Item clicks reach the OnItemClickListener with the item's own
 * adapter position; header clicks go to the header listeners.
 */
public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    public interface OnHeaderLongClickListener {
        boolean onHeaderLongClick(AdapterView<?> parent, View view, long id);
    }

    /**
     * ITEM and HEADER cells show a wrapped item or its group's header; FILLER cells pad a row to
     * its end.
     */
    private static final int ITEM = 0, HEADER = 1, FILLER = 2;

    /** Set by setNumColumns, which the layout calls while this view is constructed. */
    private int mColumns;
    private HeadersAdapter mHeadersAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = numColumns;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter is used as it is, with mHeadersAdapter null, and the methods below
        // then pass positions through unchanged.
        mHeadersAdapter = adapter instanceof StickyGridHeadersSimpleAdapter
                ? new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter) : null;
        super.setAdapter(mHeadersAdapter != null ? mHeadersAdapter : adapter);
    }

    /** Scrolls to the wrapped adapter's item at this position. */
    @Override
    public void setSelection(int position) {
        // indexOf finds the first cell that records the item. A group's header records the group's
        // first item, so selecting that item lands on its header; an unknown item gives -1.
        super.setSelection(mHeadersAdapter == null || position < 0 ? position : mHeadersAdapter.positions.indexOf(position));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With headers present, cell positions differ from item positions, so they are
                // translated before the caller sees them.
                if (mHeadersAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (mHeadersAdapter.kinds.get(position) == HEADER) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick(parent, view, mHeadersAdapter.headerId(position));
                    }
                } else {
                    // Fillers report isEnabled false, so the cells that reach here are items; the
                    // id is the wrapped adapter's.
                    int item = mHeadersAdapter.positions.get(position);
                    listener.onItemClick(parent, view, item, mHeadersAdapter.adapter.getItemId(item));
                }
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnHeaderLongClickListener(final OnHeaderLongClickListener listener) {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // This replaces any item long-click listener; cells that are not headers return
                // false, so the long press is not consumed.
                return mHeadersAdapter != null && mHeadersAdapter.kinds.get(position) == HEADER
                        && listener.onHeaderLongClick(parent, view, mHeadersAdapter.headerId(position));
            }
        });
    }

    /** Lays the wrapped adapter's items out in rows: a header row, then the group's items. */
    private class HeadersAdapter extends BaseAdapter {
        final StickyGridHeadersSimpleAdapter adapter;
        /**
         * Parallel lists: kinds holds each cell's kind, and positions holds the item it shows, the
         * group's first item for a header, or -1 for a filler.
         */
        final ArrayList<Integer> kinds = new ArrayList<Integer>();
        final ArrayList<Integer> positions = new ArrayList<Integer>();

        HeadersAdapter(StickyGridHeadersSimpleAdapter adapter) {
            this.adapter = adapter;
            // The grid observes this adapter, so changes in the wrapped adapter are relayed here,
            // and notifyDataSetChanged rebuilds the cells first.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            arrange();
        }

        private void arrange() {
            kinds.clear();
            positions.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                // A group starts at item 0 and wherever the header id differs from the previous
                // item's, so a group split across the list gets a header each time it resumes. For
                // example, 3 columns with items 0-1 in group A and 2-5 in group B give H F F I0 I1
                // F H F F I2 I3 I4 I5.
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    completeRow();
                    add(HEADER, i);
                    completeRow();
                }
                add(ITEM, i);
            }
        }

        private void completeRow() {
            // Math.max treats a zero or negative count, such as GridView.AUTO_FIT, as one column,
            // so then no fillers are added.
            while (kinds.size() % Math.max(1, mColumns) != 0) {
                add(FILLER, -1);
            }
        }

        private void add(int kind, int position) {
            kinds.add(kind);
            positions.add(position);
        }

        long headerId(int position) {
            // Uses the item recorded for the cell, which for a header is the first item of its
            // group.
            return adapter.getHeaderId(positions.get(position));
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilt before the grid is told, so the grid reads the new count.
            arrange();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return kinds.size();
        }

        @Override
        public Object getItem(int position) {
            return kinds.get(position) == ITEM ? adapter.getItem(positions.get(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return kinds.get(position) == ITEM ? adapter.getItemId(positions.get(position)) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Fillers are disabled, so not every cell is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are enabled so they can be clicked; items follow the wrapped adapter.
            return kinds.get(position) == HEADER
                    || kinds.get(position) == ITEM && adapter.isEnabled(positions.get(position));
        }

        @Override
        public int getViewTypeCount() {
            // One extra type, numbered just past the wrapped ones, is shared by headers and by
            // fillers that copy headers, so a recycled header view is never passed to the wrapped
            // getView for an item.
            return adapter.getViewTypeCount() + 1;
        }

        /** A filler shows its row's first cell, unseen, so that the row keeps that cell's height. */
        private int shown(int position) {
            // For example, with 3 columns, filler cell 7 shows cell 6.
            return kinds.get(position) == FILLER ? position - position % Math.max(1, mColumns) : position;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = shown(position);
            // A filler takes the type of the cell it copies, so a recycled view passed back
            // matches what getView builds.
            return kinds.get(cell) == ITEM ? adapter.getItemViewType(positions.get(cell)) : adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = shown(position);
            View view = kinds.get(cell) == ITEM ? adapter.getView(positions.get(cell), convertView, parent)
                    : adapter.getHeaderView(positions.get(cell), convertView, parent);
            // Visibility is set on every call, both ways, because recycled views keep it; a
            // filler's copy is invisible but still takes up its space.
            view.setVisibility(cell == position ? VISIBLE : INVISIBLE);
            return view;
        }
    }
}
