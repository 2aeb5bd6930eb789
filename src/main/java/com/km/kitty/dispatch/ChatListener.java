package com.km.kitty.dispatch;

import com.km.kitty.model.IMMessage;

/**
 * Chat events of IMEventDispatcher: the IM link state and each message in or out.
 */
public interface ChatListener {
	/** 1 connected, 0 closed */
	void onConnectStatus(int status);

	void onMessage(IMMessage msg);
}
