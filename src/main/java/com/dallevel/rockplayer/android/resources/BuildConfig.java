package com.dallevel.rockplayer.android.resources;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
