/*
 * Holds 131 int constants, one for each value from 0x7f070000 to 0x7f070082, with none skipped or
 * repeated and none listed in numeric order. Every name is dimen_ followed by the constant's own
 * value in lowercase hex, so the name alone gives the number. Being static final ints set from
 * literals, they are compile-time constants that other classes copy into their own bytecode, so a
 * changed value only reaches callers that are recompiled. The shared upper half 0x7f07 differs
 * from that of Colors, Drawables, Ids, Layouts, Menus and Strings, so no value here equals one of
 * theirs.
 */
package com.dallevel.rockplayer.android.resources;

public final class Dimens {
    /**
     * The list opens mid-range at offset 0x6a, so code that needs these values in order must sort
     * them by value; source order follows no numeric sequence.
     */
    public final static int dimen_7f07006a = 0x7f07006a;
    public final static int dimen_7f07006e = 0x7f07006e;
    public final static int dimen_7f07006c = 0x7f07006c;
    /**
     * 0x80 to 0x82 are the only offsets above 0x7f, yet every value here stays positive as an int,
     * because the leading byte 0x7f keeps the sign bit clear.
     */
    public final static int dimen_7f070080 = 0x7f070080;
    public final static int dimen_7f070079 = 0x7f070079;
    public final static int dimen_7f070077 = 0x7f070077;
    public final static int dimen_7f07005f = 0x7f07005f;
    public final static int dimen_7f070062 = 0x7f070062;
    public final static int dimen_7f070067 = 0x7f070067;
    public final static int dimen_7f07006b = 0x7f07006b;
    public final static int dimen_7f07006d = 0x7f07006d;
    public final static int dimen_7f070064 = 0x7f070064;
    public final static int dimen_7f070066 = 0x7f070066;
    public final static int dimen_7f070057 = 0x7f070057;
    /**
     * The low offsets 0x00 to 0x10 are scattered through the list rather than grouped at its
     * start; this one, 0x04, appears early while 0x00 comes near the end.
     */
    public final static int dimen_7f070004 = 0x7f070004;
    public final static int dimen_7f07007c = 0x7f07007c;
    public final static int dimen_7f070006 = 0x7f070006;
    public final static int dimen_7f07000c = 0x7f07000c;
    public final static int dimen_7f07000b = 0x7f07000b;
    public final static int dimen_7f070069 = 0x7f070069;
    public final static int dimen_7f07007d = 0x7f07007d;
    public final static int dimen_7f07007f = 0x7f07007f;
    public final static int dimen_7f07007e = 0x7f07007e;
    public final static int dimen_7f070054 = 0x7f070054;
    public final static int dimen_7f07000f = 0x7f07000f;
    /**
     * A new entry keeps the pattern only if its name carries the same hex digits as its value,
     * e.g. a field for 0x7f070083 named dimen_7f070083; a mismatch would make the name mislead
     * anyone reading the number from it.
     */
    public final static int dimen_7f07003d = 0x7f07003d;
    public final static int dimen_7f070008 = 0x7f070008;
    public final static int dimen_7f070040 = 0x7f070040;
    public final static int dimen_7f07001c = 0x7f07001c;
    public final static int dimen_7f070029 = 0x7f070029;
    public final static int dimen_7f070022 = 0x7f070022;
    public final static int dimen_7f070019 = 0x7f070019;
    public final static int dimen_7f070016 = 0x7f070016;
    public final static int dimen_7f07002c = 0x7f07002c;
    public final static int dimen_7f07003c = 0x7f07003c;
    public final static int dimen_7f07000e = 0x7f07000e;
    public final static int dimen_7f070014 = 0x7f070014;
    public final static int dimen_7f070012 = 0x7f070012;
    public final static int dimen_7f07004c = 0x7f07004c;
    public final static int dimen_7f070034 = 0x7f070034;
    public final static int dimen_7f07003b = 0x7f07003b;
    public final static int dimen_7f070037 = 0x7f070037;
    public final static int dimen_7f070036 = 0x7f070036;
    public final static int dimen_7f07004f = 0x7f07004f;
    public final static int dimen_7f070052 = 0x7f070052;
    public final static int dimen_7f070045 = 0x7f070045;
    public final static int dimen_7f070033 = 0x7f070033;
    public final static int dimen_7f070039 = 0x7f070039;
    public final static int dimen_7f070048 = 0x7f070048;
    public final static int dimen_7f07003a = 0x7f07003a;
    public final static int dimen_7f070038 = 0x7f070038;
    public final static int dimen_7f070035 = 0x7f070035;
    public final static int dimen_7f07001e = 0x7f07001e;
    public final static int dimen_7f07003e = 0x7f07003e;
    public final static int dimen_7f070018 = 0x7f070018;
    public final static int dimen_7f070043 = 0x7f070043;
    public final static int dimen_7f070011 = 0x7f070011;
    public final static int dimen_7f07001d = 0x7f07001d;
    public final static int dimen_7f07004a = 0x7f07004a;
    public final static int dimen_7f070010 = 0x7f070010;
    public final static int dimen_7f070017 = 0x7f070017;
    public final static int dimen_7f07002f = 0x7f07002f;
    public final static int dimen_7f070049 = 0x7f070049;
    public final static int dimen_7f07001f = 0x7f07001f;
    public final static int dimen_7f070041 = 0x7f070041;
    public final static int dimen_7f07004d = 0x7f07004d;
    public final static int dimen_7f070050 = 0x7f070050;
    public final static int dimen_7f070042 = 0x7f070042;
    public final static int dimen_7f07001a = 0x7f07001a;
    public final static int dimen_7f07002a = 0x7f07002a;
    public final static int dimen_7f070015 = 0x7f070015;
    public final static int dimen_7f070046 = 0x7f070046;
    public final static int dimen_7f07002d = 0x7f07002d;
    public final static int dimen_7f070013 = 0x7f070013;
    public final static int dimen_7f070031 = 0x7f070031;
    public final static int dimen_7f070027 = 0x7f070027;
    public final static int dimen_7f070025 = 0x7f070025;
    public final static int dimen_7f070023 = 0x7f070023;
    public final static int dimen_7f07003f = 0x7f07003f;
    public final static int dimen_7f070009 = 0x7f070009;
    /**
     * Worked example: dimen_7f07005c reads back as 0x7f07005c, with upper half 0x7f07 shared by
     * the class and lower half 0x005c = 92, its offset within the contiguous range 0 to 130.
     */
    public final static int dimen_7f07005c = 0x7f07005c;
    public final static int dimen_7f07004b = 0x7f07004b;
    public final static int dimen_7f070030 = 0x7f070030;
    public final static int dimen_7f070020 = 0x7f070020;
    public final static int dimen_7f07004e = 0x7f07004e;
    public final static int dimen_7f070051 = 0x7f070051;
    public final static int dimen_7f070044 = 0x7f070044;
    public final static int dimen_7f07002b = 0x7f07002b;
    public final static int dimen_7f070047 = 0x7f070047;
    public final static int dimen_7f07002e = 0x7f07002e;
    public final static int dimen_7f070032 = 0x7f070032;
    public final static int dimen_7f070028 = 0x7f070028;
    public final static int dimen_7f070026 = 0x7f070026;
    public final static int dimen_7f070024 = 0x7f070024;
    public final static int dimen_7f07001b = 0x7f07001b;
    public final static int dimen_7f070021 = 0x7f070021;
    public final static int dimen_7f070065 = 0x7f070065;
    public final static int dimen_7f070072 = 0x7f070072;
    public final static int dimen_7f070071 = 0x7f070071;
    public final static int dimen_7f070070 = 0x7f070070;
    public final static int dimen_7f07005e = 0x7f07005e;
    public final static int dimen_7f070063 = 0x7f070063;
    public final static int dimen_7f07007a = 0x7f07007a;
    public final static int dimen_7f070055 = 0x7f070055;
    public final static int dimen_7f070078 = 0x7f070078;
    public final static int dimen_7f070068 = 0x7f070068;
    public final static int dimen_7f070002 = 0x7f070002;
    public final static int dimen_7f070053 = 0x7f070053;
    public final static int dimen_7f07005a = 0x7f07005a;
    public final static int dimen_7f070059 = 0x7f070059;
    /**
     * 0x82 = 130 is the highest offset; with offset 0 also present, the range 0 to 130 holds
     * exactly the 131 declared fields, one per value.
     */
    public final static int dimen_7f070082 = 0x7f070082;
    public final static int dimen_7f070001 = 0x7f070001;
    public final static int dimen_7f070003 = 0x7f070003;
    public final static int dimen_7f07006f = 0x7f07006f;
    public final static int dimen_7f070081 = 0x7f070081;
    public final static int dimen_7f07005b = 0x7f07005b;
    public final static int dimen_7f070058 = 0x7f070058;
    public final static int dimen_7f07007b = 0x7f07007b;
    public final static int dimen_7f070076 = 0x7f070076;
    public final static int dimen_7f070075 = 0x7f070075;
    public final static int dimen_7f070074 = 0x7f070074;
    public final static int dimen_7f07000a = 0x7f07000a;
    public final static int dimen_7f07005d = 0x7f07005d;
    public final static int dimen_7f070005 = 0x7f070005;
    public final static int dimen_7f07000d = 0x7f07000d;
    public final static int dimen_7f070056 = 0x7f070056;
    public final static int dimen_7f070061 = 0x7f070061;
    public final static int dimen_7f070060 = 0x7f070060;
    public final static int dimen_7f070007 = 0x7f070007;
    /**
     * The lowest value, offset 0, is declared second to last, which again shows that a field's
     * position says nothing about its value.
     */
    public final static int dimen_7f070000 = 0x7f070000;
    /**
     * The class closes on offset 0x73 = 115, so finding a constant by its number means checking
     * the values themselves, not counting fields.
     */
    public final static int dimen_7f070073 = 0x7f070073;
}
