package unnamed;

/**
 * The Appodeal settings that the splash screen starts the SDK with.
 */
public class AppodealConfig {
    public static final String APPODEALAPPKEY = "YOUR_APPODEAL_APP_KEY";
    /**
     * While true, the splash screen starts the SDK in test mode.
     */
    public static final boolean TESTMODE_APPODEAL = true;
}
