/*
 * Stand-in for the swipe-menu library (1.0 API): an adapter whose rows are built from the
 * content view and the menus of the SwipeMenuRecyclerView it serves.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            content = ((SwipeMenuRecyclerView) parent).createRow(content, viewType);
        }
        return onCompatCreateViewHolder(content, viewType);
    }
}
