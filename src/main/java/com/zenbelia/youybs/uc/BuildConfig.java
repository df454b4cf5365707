package com.zenbelia.youybs.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
