/*
 * Declares no members, so nothing can be read from it.
 */
package com.dallevel.rockplayer.android.resources;

public final class Attributes {
}
