package com.lanbenex.googleplay.MiraculousMIR;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanbenex.googleplay.MiraculousMIR";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2214;
    public static final String VERSION_NAME = "2026.3.0";
}
