/*
 * Adapter contract in which each item reports a header id, plus a view for its header.
 */
package com.solvador.yatayat.gridHeader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
