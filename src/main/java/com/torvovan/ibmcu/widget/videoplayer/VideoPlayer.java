/*
 * Plays one video source in a view stack it builds itself, driven by a single state field.
 * setState shows or hides the cover, play button, spinner and bars for each state, and starts or
 * stops the half-second progress loop. setUp picks the source, and the play button moves the
 * player from NORMAL or ERROR to PREPARING. VideoView's prepared, completion and error callbacks
 * then move it on to PLAYING, AUTO_COMPLETE or ERROR. A static field holds the player started
 * last, so starting another player or calling releaseAllVideos stops it first and keeps its
 * position for its next start.
 */
package com.torvovan.ibmcu.widget.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Locale;

/**
 * A small video player over android.widget.VideoView: a cover image and a centre play button
 * until playback starts, a title line on top and a seek bar with times at the bottom. Tapping the
 * picture while playing pauses; the play button resumes. Only one player plays at a time: the
 * one started last is kept in a static field so releaseAllVideos() can stop it.
 */
public class VideoPlayer extends FrameLayout {

    /**
     * These are the values of currentState. setState treats NORMAL and ERROR alike (cover and play
     * button), and PAUSE and AUTO_COMPLETE alike (play button with the bottom bar).
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** The only screen layout there is; setUp accepts it as its mode. */
    public static final int SCREEN_LAYOUT_NORMAL = 0;

    /** The player that started playing last, or null. */
    private static VideoPlayer currentPlayer;

    /** Cover image, shown until the video plays. */
    public ImageView thumbImageView;
    /** Centre play button; shown whenever the video is not playing. */
    public ImageView startButton;

    private final VideoView videoView;
    private final ProgressBar loading;
    private final TextView titleView;
    private final LinearLayout bottomBar;
    private final SeekBar seekBar;
    private final TextView timeView;

    /**
     * Empty means there is no source, and onStartClicked then refuses to start.
     */
    private String url = "";
    private int currentState = CURRENT_STATE_NORMAL;
    /** Position (ms) to seek to once the video is prepared; 0 = from the start. */
    private int seekToInAdvance = 0;

    /**
     * Refreshes the bar, then re-posts itself every 500 ms, but only while playing. setState
     * removes it before every change, so at most one chain runs and leaving PLAYING stops it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, 500);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        // Children are added bottom to top. The cover is drawn over the video, so the video only
        // shows once PLAYING hides the cover.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(dp(10), dp(6), dp(10), dp(6));
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding(dp(6), dp(2), dp(10), dp(2));
        seekBar = new SeekBar(context);
        // Weight 1 with zero width lets the seek bar take all the room the time text leaves.
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bottomBar.addView(timeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomBar.setVisibility(GONE);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        // A tap on the picture pauses a playing video.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickable children such as the play button and the seek bar take their own taps,
                // so only taps elsewhere reach here. In other states such a tap does nothing.
                if (currentState == CURRENT_STATE_PLAYING) {
                    videoView.pause();
                    setState(CURRENT_STATE_PAUSE);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by updateProgress, which would
                // otherwise seek to where playback already is. Before preparation there is nothing
                // to seek.
                if (fromUser && isPrepared()) {
                    videoView.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A late callback is ignored if setUp or release has already gone back to NORMAL,
                // so a stopped player does not start showing video.
                if (currentState != CURRENT_STATE_PREPARING) return;
                // The saved position is applied once and then cleared, so it is not applied again.
                // For example, 42000 seeks to 0:42.
                if (seekToInAdvance > 0) {
                    videoView.seekTo(seekToInAdvance);
                    seekToInAdvance = 0;
                }
                setState(CURRENT_STATE_PLAYING);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(CURRENT_STATE_AUTO_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(CURRENT_STATE_ERROR);
                Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density, truncating. For example, 40 dp at density 1.5
        // gives 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the video to play: a URL or a local file path. The optional title (its first element)
     * is shown over the top. Calling it again with the same URL while that video is playing or
     * paused keeps the playback and only changes the title.
     *
     * @param mode only SCREEN_LAYOUT_NORMAL (0) exists
     * @return true if the player was reset to the new video
     */
    public boolean setUp(String url, int mode, Object... title) {
        // A null URL is kept as empty, which onStartClicked treats as having no video.
        String newUrl = url == null ? "" : url;
        // Only the first vararg is used. A missing or null title gives empty text, which hides the
        // title bar.
        String text = (title != null && title.length > 0 && title[0] != null) ? title[0].toString() : "";
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // The title changes above take effect even when this returns false.
        if (newUrl.equals(this.url) && (currentState == CURRENT_STATE_PREPARING
                || currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            return false;
        }
        // A preparing, playing, paused or completed source is stopped before the URL changes, so
        // the old video does not keep playing under the new cover.
        if (isPrepared() || currentState == CURRENT_STATE_PREPARING) {
            videoView.stopPlayback();
        }
        this.url = newUrl;
        // Returns to the cover and play button. Nothing plays until the button is tapped.
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Position in ms to start from when the video is next prepared (used once).
     */
    public void setSeekToInAdvance(int ms) {
        // Negative values are clamped to 0, which means no seek.
        seekToInAdvance = Math.max(0, ms);
    }

    /** Playback position in ms, 0 while not prepared. */
    public int getCurrentTime() {
        if (!isPrepared()) return 0;
        return Math.max(0, videoView.getCurrentPosition());
    }

    /** Duration in ms, 0 while not prepared. */
    public int getTotalTime() {
        if (!isPrepared()) return 0;
        return Math.max(0, videoView.getDuration());
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * There is no full-screen mode, so the back key is never used up here.
     */
    public static boolean backPress() {
        return false;
    }

    /**
     * Stops the player that is playing, if any, and frees its media player.
     */
    public static void releaseAllVideos() {
        // release saves that player's playing or paused position into its seekToInAdvance before
        // stopping it.
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    private boolean isPrepared() {
        // These are the states in which VideoView holds a prepared source, so position, duration
        // and seeking mean something. PREPARING is not one of them.
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_AUTO_COMPLETE;
    }

    private void onStartClicked() {
        // With no source, a toast is shown and the state stays as it is.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "暂无视频地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // PREPARING and PLAYING fall to default and ignore the tap. ERROR starts over from the URL
        // just as NORMAL does, and a finished video restarts from 0.
        switch (currentState) {
            case CURRENT_STATE_PAUSE:
                videoView.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                videoView.seekTo(0);
                videoView.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                startPlay();
                break;
            default:
                break;
        }
    }

    private void startPlay() {
        // Starting this player first releases the one started before, so only this one plays. The
        // released player keeps its position for its own next start.
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        // PREPARING must be set before the path is given, so that the guard in onPrepared lets
        // this preparation through.
        setState(CURRENT_STATE_PREPARING);
        videoView.setVideoPath(url);
        // Playback begins in onPrepared (VideoView starts once it is ready).
        videoView.start();
    }

    /**
     * Stops playback and returns to the cover. A prepared video's position is kept, so the next
     * start goes on from there.
     */
    private void release() {
        if (isPrepared()) {
            // For example, a player paused at 42000 ms saves 42000, so the next startPlay seeks
            // there in onPrepared. A completed video saves nothing here.
            int position = getCurrentTime();
            if (currentState != CURRENT_STATE_AUTO_COMPLETE && position > 0) {
                seekToInAdvance = position;
            }
        }
        // NORMAL has no source open. Every other state is stopped, including ERROR and PREPARING.
        if (currentState != CURRENT_STATE_NORMAL) {
            videoView.stopPlayback();
        }
        setState(CURRENT_STATE_NORMAL);
    }

    private void setState(int state) {
        currentState = state;
        // The loop is cleared first on every change, so only PLAYING, which posts it again, keeps
        // it running.
        removeCallbacks(progressUpdater);
        switch (state) {
            case CURRENT_STATE_PREPARING:
                startButton.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                thumbImageView.setVisibility(GONE);
                startButton.setVisibility(GONE);
                loading.setVisibility(GONE);
                bottomBar.setVisibility(VISIBLE);
                post(progressUpdater);
                break;
            case CURRENT_STATE_PAUSE:
            // The cover is not shown again here, so it stays hidden under the play button.
            // Progress is drawn once, because the loop has been stopped.
            case CURRENT_STATE_AUTO_COMPLETE:
                startButton.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                bottomBar.setVisibility(VISIBLE);
                updateProgress();
                break;
            default:
                // Normal and error: back to the cover with the play button.
                thumbImageView.setVisibility(VISIBLE);
                startButton.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                bottomBar.setVisibility(GONE);
                break;
        }
    }

    private void updateProgress() {
        // Before preparation both values are 0, so the bar is empty and reads 00:00 / 00:00.
        int total = getTotalTime();
        int current = getCurrentTime();
        seekBar.setMax(total);
        seekBar.setProgress(current);
        timeView.setText(formatTime(current) + " / " + formatTime(total));
    }

    private static String formatTime(int ms) {
        // Counts whole seconds, truncated, and shows hours only from 3600 s on. For example,
        // 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        // Only the current player releases through the static field, so a detached idle player
        // leaves another, playing one alone. This stops playback of a player that has left the
        // screen.
        if (currentPlayer == this) {
            releaseAllVideos();
        }
        super.onDetachedFromWindow();
    }
}
