package com.obrazo.reception;

/**
 * Automatic build config file
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "se.telenta.symphoni";
    public static final String BUILD_TYPE = "prod";
    public static final String FLAVOR = "telenta";
    public static final int VERSION_CODE = 3512;
    public static final String VERSION_NAME = "2.7-prod5";

    public static final String[] NAME_URL_ARRAY = {"Dev", "Staging", "Internal Staging", "Prod"};
    public static final String[] URL_ARRAY = {"https://rc-dev.vendor-one.example", "https://central-stage.vendor-two.example", "https://central-stage-internal.vendor-two.example", "https://central-apps.vendor-two.example"};

    public static final int TIME_ANNOYING = 7_000;

    public static final boolean ALARM_FORMATTED_ON_REGISTER_COMMANDS = false;
    public static final boolean FORGOT_PASSWORD_ENABLED = false;
    public static final boolean AD_LOGIN_ENABLED = false;
    public static final boolean LOG_ENABLED = false;

}
