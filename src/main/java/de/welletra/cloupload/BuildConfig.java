package de.welletra.cloupload;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
