/*
 * Holds 62 int constants covering each value from 0x7f080000 to 0x7f08003d exactly once, each
 * named id_ followed by its own hex value, in no numeric order. The 0x7f08 upper half keeps them
 * apart from the values in Colors, Dimens, Drawables, Layouts, Menus and Strings. As compile-time
 * constants they are inlined into readers and can serve as switch case labels, where two equal
 * values would fail to compile; this range holds no duplicates.
 */
package com.dallevel.rockplayer.android.resources;

public final class Ids {
    /**
     * The list opens with the cluster 0x33 to 0x38, near the top of the 0 to 61 range, rather than
     * at offset 0.
     */
    public final static int id_7f080034 = 0x7f080034;
    public final static int id_7f080033 = 0x7f080033;
    public final static int id_7f080037 = 0x7f080037;
    public final static int id_7f080036 = 0x7f080036;
    public final static int id_7f080035 = 0x7f080035;
    public final static int id_7f080038 = 0x7f080038;
    public final static int id_7f080014 = 0x7f080014;
    public final static int id_7f080031 = 0x7f080031;
    public final static int id_7f08002f = 0x7f08002f;
    public final static int id_7f080020 = 0x7f080020;
    public final static int id_7f080004 = 0x7f080004;
    public final static int id_7f080008 = 0x7f080008;
    public final static int id_7f080029 = 0x7f080029;
    public final static int id_7f080023 = 0x7f080023;
    public final static int id_7f080027 = 0x7f080027;
    public final static int id_7f080025 = 0x7f080025;
    public final static int id_7f080022 = 0x7f080022;
    public final static int id_7f08002c = 0x7f08002c;
    public final static int id_7f08001b = 0x7f08001b;
    public final static int id_7f080010 = 0x7f080010;
    public final static int id_7f080017 = 0x7f080017;
    public final static int id_7f08001a = 0x7f08001a;
    public final static int id_7f08001c = 0x7f08001c;
    public final static int id_7f080005 = 0x7f080005;
    public final static int id_7f080007 = 0x7f080007;
    public final static int id_7f080009 = 0x7f080009;
    public final static int id_7f080012 = 0x7f080012;
    public final static int id_7f080021 = 0x7f080021;
    public final static int id_7f080002 = 0x7f080002;
    public final static int id_7f08002a = 0x7f08002a;
    public final static int id_7f08002b = 0x7f08002b;
    public final static int id_7f080026 = 0x7f080026;
    public final static int id_7f080024 = 0x7f080024;
    public final static int id_7f080001 = 0x7f080001;
    public final static int id_7f080028 = 0x7f080028;
    public final static int id_7f08000a = 0x7f08000a;
    public final static int id_7f08001d = 0x7f08001d;
    public final static int id_7f080015 = 0x7f080015;
    public final static int id_7f08001f = 0x7f08001f;
    public final static int id_7f080011 = 0x7f080011;
    public final static int id_7f080013 = 0x7f080013;
    public final static int id_7f08001e = 0x7f08001e;
    public final static int id_7f080030 = 0x7f080030;
    /**
     * 0x3b and 0x3c, together with 0x3d and 0x3a just below, are the top offsets 58 to 61.
     */
    public final static int id_7f08003b = 0x7f08003b;
    public final static int id_7f08003c = 0x7f08003c;
    public final static int id_7f080016 = 0x7f080016;
    public final static int id_7f080003 = 0x7f080003;
    public final static int id_7f08003d = 0x7f08003d;
    public final static int id_7f08003a = 0x7f08003a;
    public final static int id_7f080018 = 0x7f080018;
    public final static int id_7f08000f = 0x7f08000f;
    public final static int id_7f08000d = 0x7f08000d;
    public final static int id_7f08000b = 0x7f08000b;
    public final static int id_7f08000c = 0x7f08000c;
    public final static int id_7f080006 = 0x7f080006;
    public final static int id_7f080019 = 0x7f080019;
    public final static int id_7f080039 = 0x7f080039;
    public final static int id_7f080032 = 0x7f080032;
    public final static int id_7f08002d = 0x7f08002d;
    public final static int id_7f08002e = 0x7f08002e;
    /**
     * Offset 0 is declared next to last; with 0x3d = 61 as the maximum, that gives 62 distinct
     * values.
     */
    public final static int id_7f080000 = 0x7f080000;
    /**
     * 0x0e closes the list, apart from its neighbours 0x0d and 0x0f, which are declared earlier.
     */
    public final static int id_7f08000e = 0x7f08000e;
}
