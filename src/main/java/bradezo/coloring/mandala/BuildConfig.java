package bradezo.coloring.mandala;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bradezo.coloring.mandala";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlay";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "41";
  public static final boolean ENABLE_SHARE_FEATURE = true;
}
