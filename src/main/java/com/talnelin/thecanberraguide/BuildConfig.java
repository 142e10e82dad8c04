package com.talnelin.thecanberraguide;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
