package com.ixderia.slithersg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
