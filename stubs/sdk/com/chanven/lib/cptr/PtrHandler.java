/*
 * Stand-in for the pull-to-refresh library's refresh handler: onRefreshBegin(frame) begins a
 * refresh.
 */
package com.chanven.lib.cptr;

public interface PtrHandler {
    void onRefreshBegin(PtrFrameLayout frame);
}
