/*
 * Stand-in for the pull-to-refresh library's refresh handler (PtrHandler, obfuscated as a_2):
 * a(frame) begins a refresh.
 */
package com.chanven.lib.cptr;

public interface a_2 {
    void a(PtrFrameLayout frame);
}
