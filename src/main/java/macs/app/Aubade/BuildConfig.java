package macs.app.Aubade;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
