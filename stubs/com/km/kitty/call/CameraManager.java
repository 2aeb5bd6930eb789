package com.km.kitty.call;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the video-call media engine (camera capture and the RTC connection), whose
 * native SDK can't be had. It captures and sends nothing and shows no video. joinChannel
 * answers at once (0) and reports on the main looper that the channel was joined
 * (onChannelJoined with the own uid as the channel id, as VideoChatActivity expects before it
 * tells the server) and that the media connected (onMediaConnected), so a call reaches its
 * connected state.
 */
public class CameraManager {

	/**
	 * What the engine tells the call screen.
	 */
	public interface CameraListener {
		void onChannelJoined(String token, int channelId, int uid);

		void onMediaConnected(int localUid, int localChannel, int remoteUid, int remoteChannel);

		void onUserOnline(int uid, int channelId);

		/** channel 0 is this user, 1 the other side. */
		void onUserOffline(int uid, int channel);

		void onNetworkError();

		/** 1003 camera, 1108 microphone. */
		void onCameraError(int code);
	}

	private static CameraManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraListener listener;
	private int uid;
	/** What the call screen asked for: the back camera, the own video stopped (release resets both). */
	public boolean backCamera, localVideoReleased;

	public static synchronized CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	/**
	 * The own uid; the frames the local and remote video would show in (nothing is shown).
	 */
	public void bindVideoViews(FrameLayout local, FrameLayout remote, int uid) {
		this.uid = uid;
	}

	/**
	 * master: this side answered the call.
	 */
	public void startVideo(CameraListener listener, boolean master) {
		this.listener = listener;
	}

	/**
	 * Joins the call's channel: answers 0 and reports the join and the media connection.
	 */
	public int joinChannel(final String key, final String channelName) {
		final CameraListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					int channel = Integer.parseInt(channelName);
					l.onChannelJoined(key, uid, uid);
					l.onMediaConnected(uid, channel, 0, channel);
				}
			});
		}
		return 0;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		backCamera = localVideoReleased = false;
	}

	public void switchCamera() {
		backCamera = !backCamera;
	}

	public void releaseLocalVideo() {
		localVideoReleased = true;
	}

	// No camera, microphone or video: these have nothing to do.

	public void setForeground(boolean foreground) {
	}

	public void startCapture() {
	}

	public void stopPreview() {
	}

	public void setVideoEnabled(boolean enabled) {
	}

	public void setLocalVideo(FrameLayout view, boolean onTop) {
	}

	public void setRemoteVideo(FrameLayout view, boolean onTop) {
	}

	public void setMicMuted(boolean muted) {
	}
}
