package com.rensalio.preakness;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
