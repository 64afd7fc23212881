package com.ixravio.nursing.nursing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixravio.nursing.nursing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "2.17.1";
  public static final boolean ALLOW_MOCK_DATA = false;
  public static final boolean FORCE_MOCK_DATA = false;
  public static final String[] MOCK_CAPABILITIES = new String[] {"device_association", "nursing/medication_administration"};
  public static final String NEW_RELIC_APP_TOKEN = "YOUR_NEW_RELIC_APP_TOKEN";
  public static final String[] MOCK_FEATURES = new String[] {"feature/useMock", "android/can_view_care_team", "android/can_chart_vitals"};
  public static final boolean SHOW_ALWAYS_CONNECTED = false;
}
