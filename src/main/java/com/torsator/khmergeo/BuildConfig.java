package com.torsator.khmergeo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
