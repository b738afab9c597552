/*
 * Three int constants, 0x7f060000 to 0x7f060002, each named color_ followed by its own value in
 * hex.
 */
package com.dallevel.rockplayer.android.resources;

public final class Colors {
    public final static int color_7f060001 = 0x7f060001;
    public final static int color_7f060000 = 0x7f060000;
    public final static int color_7f060002 = 0x7f060002;
}
