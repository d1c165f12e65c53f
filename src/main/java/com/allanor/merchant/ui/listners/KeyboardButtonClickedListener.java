package com.allanor.merchant.ui.listners;

import app.documents.KeyboardKey;

/**
 * The Interface {@code KeyboardButtonClickedListener} used to pass clicked key to the activity or
 * fragment
 *
 */
public interface KeyboardButtonClickedListener {

	/**
	 * Callback method to pass the user clicked key
	 *
	 * @param key The clicked {@code KeyboardKey}
	 */
	public void onKeyboardClick(KeyboardKey key);

	/**
	 * Callback method invoked when the ripple animation ends
	 */
    public void onRippleAnimationEnd();
}
