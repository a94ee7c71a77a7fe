/*
 * Adds two action codes, 101 and 102, to those declared by JCUserAction.
 */
package com.ixdario.cn.activity.videoplayer;

public interface JCUserActionStandard extends JCUserAction {

    public final static int ON_CLICK_START_THUMB = 101;
    public final static int ON_CLICK_BLANK = 102;
}
