package com.joe.qiushi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
