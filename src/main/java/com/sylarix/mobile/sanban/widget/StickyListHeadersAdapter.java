package com.sylarix.mobile.sanban.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * @return A view that will be used as the header of the given position.
     */
    View getHeaderView(int position, View convertView, android.view.ViewGroup parent);

    /**
     * @return a unique identifier representing the sticky header for the given position, for example
     *         the group id (long).
     */
    long getHeaderId(int position);

}
