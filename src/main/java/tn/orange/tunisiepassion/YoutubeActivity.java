/*
 * Plays one YouTube video full screen. onCreate reads the "urlVideo" extra and initialises the
 * player view with the key field, and the player then calls back into this activity: on success
 * the extra is loaded as a video id, or a fixed fallback id when it is the literal string "null";
 * on failure the user gets either the library's recovery dialog or a toast.
 */
package tn.orange.tunisiepassion;

import android.os.Bundle;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    private YouTubePlayerView youTubeView;
    private static final int RECOVERY_REQUEST = 1; // juste nimera d' identifier ta boite de dialogue pour qu'elle puisse être fermé
    public String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    private String urlVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);


        // The extra is passed to loadVideo as is, so it has to be a video id rather than a full
        // URL.
        urlVideo = getIntent().getStringExtra("urlVideo");

        Log.e("urlyoutube", urlVideo);

        videoYoutube();

    }

    public void videoYoutube() {
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view_secrete);
        // Initialisation is asynchronous, and its result arrives in onInitializationSuccess or
        // onInitializationFailure on this object.
        youTubeView.initialize(YOUTUBE_API_KEY, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Errors the user can resolve get the library's own dialog, tagged with RECOVERY_REQUEST;
        // any other error only shows a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String error = String.format("player error", errorReason.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The player view is the provider, because it is the view that initialize was called on.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provoder, YouTubePlayer player,
                                        boolean wasRestored) {
        // When the player restored its own state, nothing is reloaded, so the video keeps playing
        // where it was.
        if (!wasRestored) {
            // Only the exact string "null" triggers the fallback video.
            if (urlVideo.equals("null")) {
                player.loadVideo("Im69kzhpR3I");
                player.setFullscreen(true);
            } else {
                player.loadVideo(urlVideo); // pour lancer une vidéo
                player.setFullscreen(true);// active le plein écran
                Log.e("Url", "urlurlurl");
            }
        }
    }
}
