package com.dalnenex.aquamotoracing;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
