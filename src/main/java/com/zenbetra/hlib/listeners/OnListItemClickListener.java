/*
 * Callback for a tapped list entry, passing the clicked view, its item and its position.
 */
package com.zenbetra.hlib.listeners;

import android.view.View;

public interface OnListItemClickListener<T> {
    public void onItemClick(View view, T bean, int position);
}
