package com.privodex.fx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
