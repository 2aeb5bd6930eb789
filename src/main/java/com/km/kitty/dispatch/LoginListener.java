package com.km.kitty.dispatch;

/**
 * The IM login result of LoginDispatcher: sub type 1 logged in, 0 failed, 2 kicked.
 */
public interface LoginListener {
	void onLoginResult(int subType, int state);
}
