package com.ixneren.common.android.instagram;

/**
 * The app's Instagram settings. Loading a URL that starts with redirectUri ends the sign-in page.
 */
public final class InstagramConfig {
	public static String redirectUri = "http://localhost/instagram-redirect";
}
