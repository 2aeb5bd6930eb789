package com.km.kitty.widget.exo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.km.kitty.R;
import com.km.kitty.util.DownloadConfig;
import com.km.kitty.util.Logger;

import java.io.File;

/**
 * Video player of a list row: a TextureView played by android.media.MediaPlayer, with the cover,
 * play and loading views of its layout for the adapter to show. It reports its states to the
 * VideoViewCallback in ExoPlayer's numbering: 1 idle (also after an error), 2 preparing,
 * 3 buffering, 4 ready and playing, 5 ended.
 */
public class ExoVideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static final String TAG = "ExoVideoView";

	/** Data index of the row showing this view. */
	public int position;
	/** Author of the video shown. */
	public int uid;
	/** The video's type (VideoItem.getType: 0 mouth show, 1 MV). */
	private int type;
	private ExoVideoListeners.VideoViewCallback listener;
	private MediaPlayer player;
	/** What the player plays: the downloaded file or the URL. */
	private String source;
	private boolean prepared;
	private Surface surface;

	public ExoVideoView(Context context) {
		this(context, null);
	}

	public ExoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.exo_video_layout, this);
		((TextureView) findViewById(R.id.texture_view)).setSurfaceTextureListener(this);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setListener(ExoVideoListeners.VideoViewCallback listener) {
		this.listener = listener;
	}

	/**
	 * Plays the downloaded file cacheKey in the download directory if it is there, else the URL
	 * path. A paused player of the same video goes on from where it stopped.
	 */
	public void load(long id, String path, String cacheKey) {
		File file = new File(DownloadConfig.getDownloadDir(), cacheKey);
		String next = file.exists() ? file.getPath() : path;
		if (player != null && prepared && next.equals(source)) {
			player.start();
			report(4);
			return;
		}
		release();
		Logger.i(TAG, "load " + id + " " + next);
		source = next;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnInfoListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(next);
			if (surface != null) {
				player.setSurface(surface);
			}
			player.prepareAsync();
			report(2);
		} catch (Exception e) {
			Logger.i(TAG, "can't play " + next + ": " + e);
			release();
			report(1);
		}
	}

	/**
	 * Pauses and keeps the position, for load to go on.
	 */
	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Stops the video: the player is let go, and the next load starts from the beginning.
	 */
	public void stop() {
		release();
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		source = null;
	}

	private void report(int state) {
		if (listener != null) {
			listener.onPlayerStateChanged(true, state);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		report(4);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			report(3);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			report(4);
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		report(5);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.i(TAG, "error " + what + "/" + extra + " playing " + source);
		release();
		report(1);
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		if (player != null) {
			player.setSurface(surface);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (player != null) {
			player.setSurface(null);
		}
		surface.release();
		surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
