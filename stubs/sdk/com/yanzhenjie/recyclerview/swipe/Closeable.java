/*
 * Stand-in for the swipe-menu library (1.0 API): a row whose menu can be closed.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
