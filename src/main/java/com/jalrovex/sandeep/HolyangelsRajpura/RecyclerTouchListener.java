/*
 * Adds no members; it only names RecyclerView's item-touch listener type.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import android.support.v7.widget.RecyclerView;

public interface RecyclerTouchListener extends RecyclerView.OnItemTouchListener {
}
