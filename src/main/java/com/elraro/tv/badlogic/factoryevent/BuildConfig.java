package com.elraro.tv.badlogic.factoryevent;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
