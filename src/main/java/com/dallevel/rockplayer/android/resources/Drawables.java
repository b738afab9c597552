/*
 * Holds 81 int constants that cover every value from 0x7f020000 to 0x7f020050 exactly once, each
 * named drawable_ followed by its own hex value. Unlike Dimens, the list runs in ascending blocks:
 * 0x1a to 0x33, then 0x00, then 0x4e to 0x50, then 0x34 to 0x4d, then 0x01 to 0x19. As
 * compile-time constants they are copied into any class that reads them, so a changed value only
 * takes effect in callers that are recompiled.
 */
package com.dallevel.rockplayer.android.resources;

public final class Drawables {
    /**
     * First block: 26 consecutive values, 0x1a (26) to 0x33 (51), declared in step with their
     * value.
     */
    public final static int drawable_7f02001a = 0x7f02001a;
    public final static int drawable_7f02001b = 0x7f02001b;
    public final static int drawable_7f02001c = 0x7f02001c;
    public final static int drawable_7f02001d = 0x7f02001d;
    public final static int drawable_7f02001e = 0x7f02001e;
    public final static int drawable_7f02001f = 0x7f02001f;
    public final static int drawable_7f020020 = 0x7f020020;
    public final static int drawable_7f020021 = 0x7f020021;
    public final static int drawable_7f020022 = 0x7f020022;
    public final static int drawable_7f020023 = 0x7f020023;
    public final static int drawable_7f020024 = 0x7f020024;
    public final static int drawable_7f020025 = 0x7f020025;
    public final static int drawable_7f020026 = 0x7f020026;
    public final static int drawable_7f020027 = 0x7f020027;
    public final static int drawable_7f020028 = 0x7f020028;
    public final static int drawable_7f020029 = 0x7f020029;
    public final static int drawable_7f02002a = 0x7f02002a;
    public final static int drawable_7f02002b = 0x7f02002b;
    public final static int drawable_7f02002c = 0x7f02002c;
    public final static int drawable_7f02002d = 0x7f02002d;
    public final static int drawable_7f02002e = 0x7f02002e;
    public final static int drawable_7f02002f = 0x7f02002f;
    public final static int drawable_7f020030 = 0x7f020030;
    public final static int drawable_7f020031 = 0x7f020031;
    public final static int drawable_7f020032 = 0x7f020032;
    public final static int drawable_7f020033 = 0x7f020033;
    /**
     * Offset 0 stands alone between the first and second blocks instead of opening the list.
     */
    public final static int drawable_7f020000 = 0x7f020000;
    /**
     * 0x4e to 0x50 (78 to 80) are the three highest offsets, yet they are declared here, before
     * 0x34 to 0x4d, rather than at the end.
     */
    public final static int drawable_7f02004e = 0x7f02004e;
    public final static int drawable_7f02004f = 0x7f02004f;
    public final static int drawable_7f020050 = 0x7f020050;
    /**
     * Second long block: 26 values from 0x34 (52) to 0x4d (77), filling the gap between 0x33 and
     * 0x4e.
     */
    public final static int drawable_7f020034 = 0x7f020034;
    public final static int drawable_7f020035 = 0x7f020035;
    public final static int drawable_7f020036 = 0x7f020036;
    public final static int drawable_7f020037 = 0x7f020037;
    public final static int drawable_7f020038 = 0x7f020038;
    public final static int drawable_7f020039 = 0x7f020039;
    public final static int drawable_7f02003a = 0x7f02003a;
    public final static int drawable_7f02003b = 0x7f02003b;
    public final static int drawable_7f02003c = 0x7f02003c;
    public final static int drawable_7f02003d = 0x7f02003d;
    public final static int drawable_7f02003e = 0x7f02003e;
    public final static int drawable_7f02003f = 0x7f02003f;
    public final static int drawable_7f020040 = 0x7f020040;
    public final static int drawable_7f020041 = 0x7f020041;
    public final static int drawable_7f020042 = 0x7f020042;
    public final static int drawable_7f020043 = 0x7f020043;
    public final static int drawable_7f020044 = 0x7f020044;
    public final static int drawable_7f020045 = 0x7f020045;
    public final static int drawable_7f020046 = 0x7f020046;
    public final static int drawable_7f020047 = 0x7f020047;
    public final static int drawable_7f020048 = 0x7f020048;
    public final static int drawable_7f020049 = 0x7f020049;
    public final static int drawable_7f02004a = 0x7f02004a;
    public final static int drawable_7f02004b = 0x7f02004b;
    public final static int drawable_7f02004c = 0x7f02004c;
    public final static int drawable_7f02004d = 0x7f02004d;
    /**
     * Last block: the 25 values 0x01 to 0x19 that complete the range, so the blocks total 26 + 1 +
     * 3 + 26 + 25 = 81 fields.
     */
    public final static int drawable_7f020001 = 0x7f020001;
    public final static int drawable_7f020002 = 0x7f020002;
    public final static int drawable_7f020003 = 0x7f020003;
    public final static int drawable_7f020004 = 0x7f020004;
    public final static int drawable_7f020005 = 0x7f020005;
    public final static int drawable_7f020006 = 0x7f020006;
    public final static int drawable_7f020007 = 0x7f020007;
    public final static int drawable_7f020008 = 0x7f020008;
    public final static int drawable_7f020009 = 0x7f020009;
    public final static int drawable_7f02000a = 0x7f02000a;
    public final static int drawable_7f02000b = 0x7f02000b;
    public final static int drawable_7f02000c = 0x7f02000c;
    public final static int drawable_7f02000d = 0x7f02000d;
    public final static int drawable_7f02000e = 0x7f02000e;
    public final static int drawable_7f02000f = 0x7f02000f;
    public final static int drawable_7f020010 = 0x7f020010;
    public final static int drawable_7f020011 = 0x7f020011;
    public final static int drawable_7f020012 = 0x7f020012;
    public final static int drawable_7f020013 = 0x7f020013;
    public final static int drawable_7f020014 = 0x7f020014;
    public final static int drawable_7f020015 = 0x7f020015;
    public final static int drawable_7f020016 = 0x7f020016;
    public final static int drawable_7f020017 = 0x7f020017;
    public final static int drawable_7f020018 = 0x7f020018;
    /**
     * 0x19 = 25 is the last value declared but not the largest; 0x50 = 80, declared near the top,
     * is the maximum.
     */
    public final static int drawable_7f020019 = 0x7f020019;
}
