package com.weltevan.samaccess;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
