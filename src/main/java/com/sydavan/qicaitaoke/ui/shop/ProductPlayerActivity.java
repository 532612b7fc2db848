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
    private int position;
    private ProgressBar progressBar;
    private boolean isPlaying;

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
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {

            }

            // The player can only draw once the surface exists, so the display is attached here.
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
                        //跳转
                        mediaPlayer.seekTo(position);
                        // Cleared so that a later surface re-creation starts from the beginning
                        // instead.
                        position = 0;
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
        // Starts playback on every resume, including the first one.
        play();
    }

    @Override protected void onPause() {
        // The position is saved only while the progress loop is running. Otherwise the next start
        // is from zero.
        if (isPlaying) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
        super.onPause();
    }

    private void play() {
        try {
            // reset returns the player to the idle state, so the data source can be set again
            // after an earlier stop.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    //开始播放
                    mediaPlayer.start();
                    // Duration and current position are both in milliseconds, so the bar runs from
                    // 0 to the full length.
                    progressBar.setMax(mp.getDuration());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop runs until onCompletion or onPause sets isPlaying to false.
                            isPlaying = true;
                            while (isPlaying) {
                                int current = mediaPlayer.getCurrentPosition();
                                progressBar.setProgress(current);
                            }
                        }
                    }).start();

                }
            });
            mediaPlayer.prepare();

            //在播放完毕被回调
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // Stops the progress loop and frees the player when playback reaches the end.
                    if (mediaPlayer != null) {
                        isPlaying = false;
                        mediaPlayer.release();
                    }
                }
            });
            Toast.makeText(this, "开始播放！", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no extras; the source address is fixed in url1.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ProductPlayerActivity.class);
        context.startActivity(intent);
    }
}
