package com.rennevan.chinaweathertv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
