package com.garrato.Helicopters;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
