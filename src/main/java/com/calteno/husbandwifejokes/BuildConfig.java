package com.calteno.husbandwifejokes;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
