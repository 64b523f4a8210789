package com.torvitra.mandv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
