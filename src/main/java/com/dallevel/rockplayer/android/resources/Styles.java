/*
 * Declares no members, so it exposes no constants to read.
 */
package com.dallevel.rockplayer.android.resources;

public final class Styles {
}
