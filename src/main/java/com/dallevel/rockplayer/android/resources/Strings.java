/*
 * Five int constants spanning 0x7f050000 to 0x7f050004 with no gaps, declared out of order, each
 * named string_ followed by its hex value.
 */
package com.dallevel.rockplayer.android.resources;

public final class Strings {
    public final static int string_7f050004 = 0x7f050004;
    public final static int string_7f050002 = 0x7f050002;
    public final static int string_7f050003 = 0x7f050003;
    public final static int string_7f050000 = 0x7f050000;
    public final static int string_7f050001 = 0x7f050001;
}
