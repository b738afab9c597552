/*
 * Eleven int constants, 0x7f030000 to 0x7f03000a, declared in ascending order, each named layout_
 * followed by its value's hex.
 */
package com.dallevel.rockplayer.android.resources;

public final class Layouts {
    public final static int layout_7f030000 = 0x7f030000;
    public final static int layout_7f030001 = 0x7f030001;
    public final static int layout_7f030002 = 0x7f030002;
    public final static int layout_7f030003 = 0x7f030003;
    public final static int layout_7f030004 = 0x7f030004;
    public final static int layout_7f030005 = 0x7f030005;
    public final static int layout_7f030006 = 0x7f030006;
    public final static int layout_7f030007 = 0x7f030007;
    public final static int layout_7f030008 = 0x7f030008;
    public final static int layout_7f030009 = 0x7f030009;
    /**
     * 0x0a = 10 is the highest, so the offsets run from 0 to 10.
     */
    public final static int layout_7f03000a = 0x7f03000a;
}
