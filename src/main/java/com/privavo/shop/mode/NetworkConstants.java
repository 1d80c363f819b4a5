/*
 * Holds the server addresses the network layer builds URLs from, chosen once by a switch on host
 * when the class is first loaded.
 */
package com.privavo.shop.mode;

public class NetworkConstants {

	// selects the server environment used below
	public static int host = 4;

	/**
	 * The static block fills this; it stays empty when host matches no case, which leaves
	 * NetRequest URLs as bare paths.
	 */
	public static String USER_HOST = "";
	public static String HTTP_PATH = "";
	public static String SHARE_PATH = "";
	public static String SHARE_CONTEXT = "";
	public static String PATH = "/storage/";

	public static String MUSIC_PAHT = "http://files.shop.example";

	static {
		// Runs once at class initialisation, so assigning host later changes nothing; cases 3 and
		// 4 leave SHARE_PATH and SHARE_CONTEXT empty.
		switch (host) {
		case 0:
			USER_HOST = "https://api.shop.example/manager/index.php";
			HTTP_PATH = "http://api.shop.example/";
			SHARE_PATH = "http://app.shop.example/download/business/";
			// The share text is a fixed prefix followed by SHARE_PATH, so each case must set
			// SHARE_PATH before building it.
			SHARE_CONTEXT = "这里是来自示例店分享 官方网址："
					+ SHARE_PATH;
			break;
		case 1:
			USER_HOST = "https://api2.shop.example/manager/index.php";
			HTTP_PATH = "http://api2.shop.example/";
			SHARE_PATH = "http://app.shop.example/download/business/";
			SHARE_CONTEXT = "这里是来自示例店分享 官方网址："
					+ SHARE_PATH;
			break;
		case 2:
			USER_HOST = "https://pre.shop.example/manager/index.php";
			HTTP_PATH = "http://pre.shop.example";
			SHARE_PATH = "http://app.shop.example/download/business/";
			SHARE_CONTEXT = "这里是来自示例店分享 官方网址："
					+ SHARE_PATH;
			break;

		case 3:
			USER_HOST = "https://app2.shop.example/";
			HTTP_PATH = "http://images.shop.example/";
			break;
		case 4:
			USER_HOST = "https://business.shop.example/";
			HTTP_PATH = "http://images.shop.example/";
			break;
		default:
			break;
		}
	}

}
