package com.bralaro.kingocsg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
