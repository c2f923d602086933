/*
 * Stand-in for the swipe-menu library (1.0 API): a RecyclerView whose rows show the menus that
 * the creator fills; a swipe left on a row shows its right menu, a swipe right its left menu, the
 * opposite swipe closes it, and a tap on a menu item tells the listener.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator menuCreator;
    private OnSwipeMenuItemClickListener itemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** A row: the left menu, the content and the right menu, the menus hidden until swiped. */
    View createRow(View content, int viewType) {
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        if (menuCreator != null) menuCreator.onCreateMenu(left, right, viewType);
        final Row row = new Row(getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        row.leftMenu = addMenu(row, left, 1);
        row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.rightMenu = addMenu(row, right, -1);
        return row;
    }

    private LinearLayout addMenu(final Row row, SwipeMenu menu, final int direction) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setVisibility(GONE);
        for (int i = 0; i < menu.items.size(); i++) {
            final int menuPosition = i;
            View itemView = menu.items.get(i).createView();
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(row, getChildAdapterPosition(row), menuPosition, direction);
                    }
                }
            });
            menuView.addView(itemView);
        }
        row.addView(menuView);
        return menuView;
    }

    private static class Row extends LinearLayout implements Closeable {
        LinearLayout leftMenu;
        LinearLayout rightMenu;
        private float downX;

        Row(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) downX = event.getX();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 8f) {
                    boolean open = leftMenu.getVisibility() == VISIBLE || rightMenu.getVisibility() == VISIBLE;
                    smoothCloseMenu();
                    if (!open) (dx < 0 ? rightMenu : leftMenu).setVisibility(VISIBLE);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void smoothCloseMenu() {
            leftMenu.setVisibility(GONE);
            rightMenu.setVisibility(GONE);
        }
    }
}
