/*
 * Adapter contract for headed grids that supply a header count, each header's item count, and
 * header views.
 */
package com.solvador.yatayat.gridHeader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public int getNumHeaders();

    public int getCountForHeader(int header);
}
