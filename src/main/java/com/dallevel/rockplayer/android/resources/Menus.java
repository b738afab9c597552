/*
 * A single int constant whose value, 0x7f040000, matches its name's hex suffix.
 */
package com.dallevel.rockplayer.android.resources;

public final class Menus {
    public final static int menu_7f040000 = 0x7f040000;
}
