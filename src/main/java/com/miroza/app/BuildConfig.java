package com.miroza.app;

/** Build settings. The API base URL can be set at start time with -Dmiroza.api.base=URL. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.miroza.app";
    public static final String API_BASE_URL =
            System.getProperty("miroza.api.base", "https://wallpapers.example");

    private BuildConfig() {}
}
