package com.km.kitty.util;

/**
 * Callback types of the account binding.
 */
public class BindingHelper {

	public interface BindingCallback {
		void onBindingResult(boolean success);
	}
}
