/*
 * Stand-in for the pull-to-refresh library's default handler: a refresh calls onRefreshBegin.
 */
package com.chanven.lib.cptr;

public abstract class PtrDefaultHandler implements a_2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    @Override
    public void a(PtrFrameLayout frame) {
        onRefreshBegin(frame);
    }
}
