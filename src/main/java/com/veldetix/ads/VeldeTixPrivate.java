/*
 * Holds the constants shared by the ad classes that implement this package-private interface. They
 * cover the server address and endpoint paths, request timeouts, HTTP method names, client
 * identification strings, and integer error codes with their display messages.
 */
package com.veldetix.ads;

interface VeldeTixPrivate {
	/**
	 * Read once when the interface is initialized. Setting the veldetix.baseURL system property
	 * beforehand replaces the default host for every endpoint.
	 */
	public static final String kBaseURL = System.getProperty("veldetix.baseURL", "https://tp.adnetwork.example");
	public static final int kDeviceOrientationLandscape = 2;
	public static final int kDeviceOrientationPortrait = 1;
    /**
     * Sent as the User-agent header by getData. Its version part matches kSDKVersion, which goes
     * out as the sdk_version parameter.
     */
    public static final String kUserAgent = "VeldeTix Android 0.9.9";
    /**
     * Sent as the os_platform parameter in session and impression queries.
     */
    public static final int kOSTypeAndroid = 2;
    public static final String kSDKVersion= "0.9.9";
    public static final String TAG = "VeldeTix";
    /**
     * In seconds: VeldeTixRequest multiplies timeoutInterval by 1000, so 4 becomes a 4000 ms
     * connect timeout.
     */
    public static final int kRequestTimeout = 4;
    public static final int kCachedRequestTimeout = 5;
    public static final int kTotalLoadTimeout = 5;

    /**
     * getData turns on request output for every method except GET, so POST and PUT carry the
     * form-encoded query as the body.
     */
    public static final String kHttpMethodGET = "GET";
    public static final String kHttpMethodPOST = "POST";
    public static final String kHttpMethodPUT = "PUT";
    
    /**
     * Integer network states. The device's network status is sent as a plain number in several
     * queries.
     */
    public static final int kNetworkStatusTypeNone = 0;
    public static final int kNetworkStatusTypeWIFI = 1;
    public static final int kNetworkStatusTypeMobile = 2;
    
    /**
     * These paths are appended to kBaseURL. The displayed, clicked and active calls build on
     * kImpressionURL plus the impression id; for example, id 42 gives /ad_impressions/42/clicked.
     */
    public static final String kRequestURL = "/ad_requests";
    public static final String kImpressionURL = "/ad_impressions";
    public static final String kClickedURL = "/clicked";
    public static final String kSessionURL = "/app_sessions";
    
    public static final int kFrameMargin = 5;
    public static final String kDefaultBarColor = "#f6f6f6";
    
    /**
     * Each error code is paired with a _MSG string. A new code also needs a case in
     * AdException.getErrorMessage, or it reports UNKNOWN_ERROR_MSG.
     */
    public static final int UNKNOWN_ERROR = -1;
    public static final String UNKNOWN_ERROR_MSG = "Unkown Error";
    public static final int NO_APIKEY = 1;
    public static final String NO_APIKEY_MSG = "No API Key set to AdView";
    public static final int NO_ACTIVITY = 2;
    public static final String NO_ACTIVITY_MSG = "No Activity set to Adview";
    public static final int NO_INTERNET_CONNECTION = 3;
    public static final String NO_INTERNET_CONNECTION_MSG = "No Internet Connection";
    public static final int NO_DEVICE_ID = 4;
    /**
     * Codes 4 and 5 map to empty strings, so an AdException built from either one has an empty
     * message.
     */
    public static final String NO_DEVICE_ID_MSG = "";
    public static final int NO_NETWORK_STATUS = 5;
    public static final String NO_NETWORK_STATUS_MSG = "";
    public static final int INVALID_ADREQEST_IMPRESSION = 6;
    public static final String INVALID_ADREQEST_IMPRESSION_MSG = "We're sorry, but something went wrong. /impression";
    public static final int INVALID_ADREQEST_IMAGE = 7;
    public static final String INVALID_ADREQEST_IMAGE_MSG = "We're sorry, but something went wrong. /image";
    public static final int INVALID_ADREQEST_DISPLAYED = 8;
    public static final String INVALID_ADREQEST_DISPLAYED_MSG = "We're sorry, but something went wrong. /displayed";
    public static final int INVALID_ADREQEST_CLICKED = 9;
    public static final String INVALID_ADREQEST_CLICKED_MSG = "We're sorry, but something went wrong. /clicked";
    public static final int AD_TIMEOUT = 10;
    public static final String AD_TIMEOUT_MSG = "Request Timed Out";
    public static final int NO_APP_VERSION = 11;
    public static final String NO_APP_VERSION_MSG = "No app version in manifest.xml";
    public static final int INVALID_SESSION_REQUEST = 12;
    public static final String INVALID_SESSION_REQUEST_MSG = "We're sorry, but something went wrong. /session";
    public static final int INVALID_ADREQEST_ACTIVE = 13;
    public static final String INVALID_ADREQEST_ACTIVE_MSG = "We're sorry, but something went wrong. /active";
    public static final int AD_IMPRESSION_EXPIRED = 14;
    public static final String AD_IMPRESSION_EXPIRED_MSG = "This AD is expired";
}
