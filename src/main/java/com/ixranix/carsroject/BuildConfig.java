package com.ixranix.carsroject;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
