/*
 * Chooses a video source from the link_video extra, attaches playback controls and starts playing
 * as soon as the screen is created.
 */
package br.com.lanvevo.adamahf.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import br.com.lanvevo.adamahf.R;

/**
 * Plays a tutorial video: the clip bundled in res/raw for link_video "embarcado", and when no link
 * is given (the first Home), otherwise the video at the link.
 */
public class VideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		String link = getIntent().getStringExtra("link_video");
		Uri uri;
		// The bundled clip is used both for a missing extra and for the exact value "embarcado";
		// any other value is parsed as a uri.
		if (link == null || "embarcado".equals(link)) {
			// An android.resource uri built from the package name and the raw resource id lets
			// VideoView play the bundled clip straight from the app's resources.
			uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_embarcado);
		} else {
			uri = Uri.parse(link);
		}

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(uri);
		videoView.start();
	}
}
