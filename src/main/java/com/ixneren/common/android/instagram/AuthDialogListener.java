package com.ixneren.common.android.instagram;

/**
 * Listener that an InstagramDialog is given.
 */
public interface AuthDialogListener {
	/**
	 * The sign-in page redirected to InstagramConfig.redirectUri.
	 *
	 * @param code The part of the redirect URL after "=".
	 */
	void onComplete(String code);

	/**
	 * A page failed to load.
	 */
	void onError(String description);
}
