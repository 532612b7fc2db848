/*
 * Plays one fixed video address into a SurfaceView and shows progress in a ProgressBar. onResume
 * calls play, which resets the player, sets the source and starts async preparation. onPrepared
 * starts playback, seeks to any saved position, and starts a thread that copies the current
 * position into the progress bar while isPlaying is set. onPause saves the position and stops the
 * player. When the surface is created again and a position is saved, play runs again. On
 * completion the player is released and replaced by a new instance on the same surface, so the
 * field mediaPlayer can change identity while the activity lives.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;

public class ProductPlayerActivity extends BaseActivity {

    private String url1 = "http://flashmedia.eastday.com/newdate/news/2016-11/shznews1125-19.mp4";
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private ImageButton btnplay, btnpause, btnstop;
    /**
     * Playback position in milliseconds saved by onPause. A value above 0 makes surfaceCreated
     * replay and onPrepared seek; onPrepared sets it back to 0 after seeking.
     */
    private int position;
    private ProgressBar progressBar;
    /**
     * Written on the main thread and read by the progress thread, so it is volatile to make the
     * stop visible to that loop.
     */
    private volatile boolean isPlaying;
    /**
     * Kept so onStart can remove the previous callback before adding a new one, leaving one
     * callback per start.
     */
    private SurfaceHolder.Callback surfaceCallback;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_player);
        init();
    }

    private void init() {
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        btnplay = (ImageButton)findViewById(R.id.btnplay);
        btnstop = (ImageButton)findViewById(R.id.btnstop);
        btnpause = (ImageButton)findViewById(R.id.btnpause);
        progressBar = (ProgressBar)findViewById(R.id.player_progress_bar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A deprecated surface type that only older platform versions need for video output.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                // 在surface创建的时候 去设置mediaplayer显示
                mediaPlayer.setDisplay(surfaceView.getHolder());
                //如果已经播放 友点记录
                if (position > 0) {
                    //异常捕获一下
                    try {
                        //播放视频
                        play();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Each call begins with reset, so if surfaceCreated has already called play, this call
        // restarts preparation.
        play();
    }

    @Override protected void onPause() {
        if (isPlaying) {
            // Saves the position for onPrepared to seek back to on the next play.
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        } else {
            // Still preparing: dropped here, and onResume prepares it again.
            mediaPlayer.reset();
        }
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Cleared before release so the progress loop exits.
        isPlaying = false;
        mediaPlayer.release();
        super.onDestroy();
    }

    private void play() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    //开始播放
                    mediaPlayer.start();
                    // Example: a pause at 15000 ms saves position 15000, and after resume playback
                    // seeks there. Position then returns to 0, so a later preparation starts from
                    // the beginning.
                    if (position > 0) {
                        //跳转
                        mediaPlayer.seekTo(position);
                        position = 0;
                    }
                    // The duration and getCurrentPosition are both in milliseconds, so the bar's
                    // max and its progress share one scale.
                    progressBar.setMax(mp.getDuration());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop runs until onCompletion or onDestroy sets isPlaying to false, or the player is released.
                            isPlaying = true;
                            while (isPlaying) {
                                int current;
                                try {
                                    current = mediaPlayer.getCurrentPosition();
                                } catch (IllegalStateException e) {
                                    // Calling getCurrentPosition on a player that was released or
                                    // is in an invalid state throws this exception, which also
                                    // ends the loop.
                                    break;
                                }
                                progressBar.setProgress(current);
                            }
                        }
                    }).start();

                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(ProductPlayerActivity.this, "播放失败！", Toast.LENGTH_LONG).show();
                    // Returning false makes MediaPlayer call onCompletion as well, which replaces
                    // the player.
                    return false;
                }
            });
            mediaPlayer.prepareAsync();

            //在播放完毕被回调
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // After release the old instance cannot be used, so a new player takes the
                    // field and is attached to the same surface for the next play. Clearing
                    // isPlaying stops the progress loop.
                    if (mediaPlayer != null) {
                        isPlaying = false;
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDisplay(surfaceView.getHolder());
                    }
                }
            });
            // Shown as soon as preparation is requested, before playback actually starts.
            Toast.makeText(this, "开始播放！", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "播放失败！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes no extras; the screen always plays url1.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ProductPlayerActivity.class);
        context.startActivity(intent);
    }
}
