package vn.tormerex.game.sdk.utils;

/**
 * Addresses of the SDK's server and pages. Requests made through ServiceHelper go to the host
 * that the system property "sdk.server" names, when it is set.
 */
public class NameSpace {

	/** The SDK's folder, set by SohaSDK.initOther(). */
	public static String STORAGE_PATH;

	static final String API = "https://api.sdk.example";
	static final String WEB = "https://login.sdk.example";
	static final String PAY = "https://pay.sdk.example";

	public static final String API_GA_ID = API + "/app/ga?app_key=";
	public static final String API_LOG_USER = API + "/log/user?";
	public static final String API_LOG_GAME_STATE = API + "/log/game?";
	public static final String API_LOG_DEVICE = API + "/log/device?";
	public static final String API_USER_INFO = API + "/user/info?";
	public static final String API_EXCHANGE_TOKEN = API + "/user/exchange?";
	public static final String API_GET_SESSION = API + "/pay/session?";
	/** Format: step, order id. */
	public static final String API_CONFIRM_ORDER = API + "/pay/confirm?step=%s&order_id=%s&";

	public static final String WEB_LOGIN = WEB + "/login?";
	/** Format: access token, SDK version, game version, device os, app key, redirect uri. */
	public static final String WEB_FACEBOOK_LOGIN = WEB
			+ "/facebook?access_token=%s&sdk_version=%s&game_version=%s&device_os=%s&app_key=%s&redirect_uri=%s";
	public static final String WEB_REDIRECT_DEFAULT = PAY + "/redirect";
	/** Format: redirect uri, session id. */
	public static final String WEB_GET_COOKIES = PAY + "/cookies?redirect_uri=%s&session_id=%s&";
	public static final String WEB_PAYMENT = PAY + "/pay?";
	/** Format: redirect uri, order info. */
	public static final String WEB_ORDER_INFO = PAY + "/order?redirect_uri=%s&order_info=%s&";
}
