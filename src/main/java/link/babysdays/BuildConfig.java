package link.babysdays;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.samplenursery";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "wl_sample_nursery";
    public static final boolean IS_WL_APP = true;
    public static final int UCROP_THEME = R.style.NoActionBarDeepOrange;
    public static final int VERSION_CODE = 1652;
    public static final String VERSION_NAME = "1.10.6";
}
