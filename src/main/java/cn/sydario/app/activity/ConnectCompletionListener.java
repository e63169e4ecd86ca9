/*
 * Playback completion callback for ConnectActivity; onCompletion takes no action, so the end of
 * playback changes nothing here.
 */
package cn.sydario.app.activity;

import android.media.MediaPlayer;

final class ConnectCompletionListener implements MediaPlayer.OnCompletionListener {
	
	private ConnectActivity activity;
	ConnectCompletionListener(ConnectActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {

	}
}
