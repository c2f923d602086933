/*
 * Stand-in for the swipe-menu library (1.0 API): hears a tap on a menu item, with the row's
 * adapter position, the item's position in its menu and the menu's side (-1 right, 1 left).
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
