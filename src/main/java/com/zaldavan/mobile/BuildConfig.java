package com.zaldavan.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
