/*
 * Holds the app-wide string constants used across the program: a display name and title, a privacy
 * policy address, a main directory value, ad placement identifiers, and a set of encoded strings.
 * Every member is public static final, so callers read them as AppConstants.NAME without creating
 * an instance.
 */
package com.dorlaro.with.song;

public class AppConstants {

    /**
     * Does nothing; an instance carries no state because every field is static.
     */
    public AppConstants() {
    }

    /**
     * Status uses this value in two places: as the EXTRA_TEXT of both share intents and inside the
     * chooser title, e.g. "Share via " + APP_NAMES.
     */
    public static final String APP_NAMES = "SampleApp.example";


	/**
	 * Holds the same text as APP_NAMES but is a separate constant, so changing one leaves the
	 * other as it is.
	 */
	public static final String APP_TITLE = "SampleApp.example";


    //////////////////////////////

    public static final String PRIVACY_POLICY = "https://privacy.app.example/privacy_policy.html";

	public static final String MAIN_DIR = "";

    /////////APPID//////////////

    public static final String FACEBOOK_NATIVE_1 = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    /**
     * Ad placement identifiers for the native, banner and interstitial formats, kept as plain
     * strings for whichever ad code reads them.
     */
    public static final String FACEBOOK_BANNER_SIMPLE_1 = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

    public static final String FACEBOOK_INTR_1 = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
  
		public static final String ReO="UFZWc1ZYSlNSbFJMU21wVlZIaEhUVlpXU0dOelJqSlZSM0F5Vm5oRmJGSlRkRVZhUjNCR1UwdGFNVlZWVmxSaVdFWnVVMWN4VlZsWFVtdFdSbmhYVW14MFIyVklTbGROTUZVd1ZucGFWV0pYY0ZoVGVFbHRWelJLVkZkNGExVmlVMlJJWVhKc1ZsSjNWbFpYV0VKdVlsTmFTR0pYU20xalIzQlhWekJDV0ZKclFrWmhSMDVIWVdGNFYxcEliSHBXV0ZKSVpFZzFNR0V3WkRGVWVFbEdZbWwwUjJSNVZURlNkM1JIV2c9PQ==";
	public static final String WELCOME_MESSAGEH="T1RCVVZWZGtSV0YwU2xaVVMzQkhWa3BhTUZKVWRGZE5jbXhHVjI5a01WbGhjRVZXVG1oclUzbEpiRlJ2VGtSV1dtZ3pWbHBrYkZSeFZteGtjMXByV1hGYWJHRmFaR3RSU1U1V1lWTjBNbFZ2Y0VaaWJHUlZUMWhrUm1Rd1pHeFVjbkJzVW1sV1ZrOUdaREZWYzJSR1ZubGFSVlpPY0d4VFZURkZWMDlrYTFsNmFHMVdWV3hHWTFkc01WWkhjREpWZWtGWVRWTm9NMWxIY0RGU05HUXdWbEJvTW1GWGFGZE5ja1l5Vmt0U01WWXlRVWhOVjNSdFYwWktWMWN4VlRCVmFFWlVWbUZXYmxOeU5XdFhRMUpWV1ZWR1JFMVRaR3RUUmxaV1ZrTlNSbFU9";
	public static final String WELCOME_MESSAGERY="T1RCVVZWZGtSV0YwU2xaVVMzQkhWa3BhTUZKVWRGZE5jbXhHWkc5b2JGUmhRbGhpVkVwdVUzbEpNVlZ2ZEZkV01FcEZWMWcxYTFGRlRtMWxjMXByVmt4U1YxSmhhRVZpVmxZeVZuaGpSVnAyVWtkaVUyUnVWRmxrTVdOVFNtcFZjbHBXVFd0V1ZFNTNXVEZpZUZWR1ZuaHdNV0ZPYUVaaGVFVkhaVll4YlZZemFHMVNZV2hGWVZoR01sWjNhR3RaTmxKWFRXaDBiVlJaVWpGalEyZ3dWazlTYlZKb1FtNVNTRm94Vmxkb01WWXdTa1ZXVDNoSFpVaE9WMWQ0UVdwV2RuZ3lWbHBXUm1GME1WVldTMUpzVkZGS1ZtSk9Ua1ppVmxwR1pHOVNSbFU9";
	public static final String WELCOME_MESSAGNT="UFRCVVZrZEtNVlJQZEZkWE5WSlVVbE01UldGSFRrZGhZVVpVVkhaU01rMVhVa2hhV1RWclZHdDBNbFYzYTBSTlYyZ3pZVmRTTVdNMVNVUmFhRnBXVmxWR1ZGVjVTV3hUYzJoclZscHdSbUpvYkcxWGMyUldUbXQ0YlZaeGFFZFRZVTV1VVVsa2JGWXhNRmRWZVhCVllsZEdiVkUyV2pGV1QyUlZWSEpTUjJKVlFtcFhjMG95VTNkNGJWWXliMFpOYW5CR1pVaHdSbE5UWkd4V01GbHNaVlZXUldOelJtMVVRMUl4VlhwQmJsWlRkRmRPU0Zac1ZYaFJSbFU9";

}
