/*
 * Stand-in for the pull-to-refresh library's default handler: a refresh calls onRefreshBegin.
 */
package com.chanven.lib.cptr;

public abstract class PtrDefaultHandler implements PtrHandler {
}
