/*
 * Plays one video from the intent's data URI in a BVideoView and remembers the playback position
 * per video in VideoPrefs. onCreate resolves the path, then finds or creates the stored entry for
 * it, then starts a background HandlerThread. Each onResume posts a start message to PlayerHandler
 * on that thread. It waits on lock until playerState is idle, which onError and onCompletion set,
 * and then sets the path, seeks and starts the player. Player callbacks forward buffering and
 * progress events to uiHandler as messages. onPause saves the position once the player is prepared
 * and stops playback, and the wake lock is released on pause and taken again on resume.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.lornelia.util.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the video given by the intent's data URI with the Baidu player.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class VideoViewPlayingActivity extends BaseActivity implements
        BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
        BVideoView.OnPreparedListener {
    private static final String TAG = "VideoViewPlayingActivity";
    private final String logTag = TAG;

    //你所使用的公钥
    private String accessKey = "YOUR_BAIDU_ACCESS_KEY";
    //你所使用的私钥
    private String secretKey = "YOUR_BAIDU_SECRET_KEY";

    private String videoPath = null;

    ImageButton playButton = null;
    private View controlBar = null;
    SeekBar progressBar = null;
    TextView totalTimeView = null;
    TextView currentTimeView = null;
    RelativeLayout cacheView;
    TextView cacheText;
    private TextView videoNameView;
    private ImageView returnButton;
    private HandlerThread handlerThread;

    // Stays -1 while no stored entry matches; after onCreate it is the list index that videoInfo
    // is saved under.
    int videoIndex = -1;
    // Milliseconds or seconds as the player reports them, loaded from the stored
    // "videoCurrentPosition" and updated in onPause; it is applied only when greater than 0.
    private int savedPosition = 0;
    private PlayerHandler playerHandler;

    private enum PlayerState {
        PLAYER_IDLE,      // default, idle state
        PLAYER_PREPARING, // the player is preparing
        PLAYER_PREPARED,  // the player has prepared
    }

    // Written by the player callbacks and by PlayerHandler; the start path waits on lock for it to
    // become idle.
    private PlayerState playerState = PlayerState.PLAYER_IDLE;
    
    BVideoView videoView = null;
    // Monitor used to hand the idle state from player callbacks to the waiting start thread.
    private final Object lock = new Object();

    Map<String, String> videoInfo;

    private PowerManager.WakeLock wakeLock = null;

    private boolean hardwareDecode = false;


    // msgStartPlay goes to playerHandler, and the others go to uiHandler.
    private final int msgStartPlay = 0;
    private final int msgBufferCache = 2;
    private final int msgBufferStart = 3;
    private final int msgBufferEnd = 4;
    private final int msgUpdateProgress = 1;


    Handler uiHandler = new VideoPlayingHandler(this);

  
    boolean controlsVisible = true;
    private long lastTouchTime;
    long lastShowTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview_playing);


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        
        hardwareDecode = getIntent().getBooleanExtra("isHW", false);

        Uri uri = getIntent().getData();
        
        if (uri != null && uri.toString().startsWith("file://")) {
            //直接打开一个文件
            videoPath = uri.getPath();
        } else if (uri != null) {
            if (uri.getScheme() != null) {
                   videoPath = uri.toString();
            } else {
                videoPath = uri.getPath();
            }
        }

        List<Map<String, String>> videoList = VideoPrefs.getVideoList(this);
        for (int i = 0; i < videoList.size(); i++) {
            // The stored path is the receiver of equals, so a null videoPath simply never matches.
            if (videoList.get(i).get("videoPath").equals(videoPath)) {
                videoInfo = videoList.get(i);
                videoIndex = i;
                // The stored position must be an integer string, or parseInt throws.
                savedPosition = Integer.parseInt(videoInfo
                        .get("videoCurrentPosition"));
                break;
            }
        }

        // A new entry is appended at the end of the list. For example, with 3 stored videos it
        // gets index 3 and "videoNum" becomes "4".
        if (videoIndex == -1) {
            videoInfo = new HashMap<String, String>();
            videoIndex = videoList.size();
            videoInfo.put("videoPath", videoPath);
            videoInfo.put("videoCurrentPosition", "0");
            videoInfo.put("videoDuration", "0");
            VideoPrefs.saveString("videoNum", String.valueOf(videoList.size()+1), this);
            VideoPrefs.saveVideo(videoInfo, videoIndex, this);
        }


        
        findViews();
        
        cacheView.setVisibility(View.VISIBLE);

        // Background priority thread, so the blocking wait in PlayerHandler never stalls the UI
        // thread.
        handlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        playerHandler = new PlayerHandler(handlerThread.getLooper());
        

    }
    
    private void findViews() {
        playButton = (ImageButton) findViewById(R.id.play_btn);
        controlBar = findViewById(R.id.controlbar);
        progressBar = (SeekBar) findViewById(R.id.media_progress);
        totalTimeView = (TextView) findViewById(R.id.time_total);
        currentTimeView = (TextView) findViewById(R.id.time_current);
        cacheView = (RelativeLayout) findViewById(R.id.cache_view);
        cacheText = (TextView) findViewById(R.id.cache_tv);
        videoNameView = (TextView) findViewById(R.id.video_name);
        returnButton = (ImageView) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new VideoCloseClickListener(this));
        bindListeners();

        //设置ak和sk
        BVideoView.setAKSK(accessKey, secretKey);
        videoView = (BVideoView) findViewById(R.id.video_view);
        
        if (videoPath != null) {
            // A path taken with getPath() is decoded already; only a whole URI string is decoded here.
            String videoUrlDeEncode = videoPath.equals(getIntent().getData().getPath())
                    ? videoPath : URLDecoder.decode(videoPath);
            if (videoUrlDeEncode != null) {
                String[] names = videoUrlDeEncode.split("/");
                videoNameView.setText(names[names.length-1]);
            }
        }
        
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);
        // 0: hardware decoding, 1: software decoding
        videoView.setDecodeMode(hardwareDecode ? 0 : 1);

    }
    
    private void bindListeners() {
        playButton.setOnClickListener(new VideoPlayPauseClickListener(this));

        VideoSeekBarListener seekBarListener = new VideoSeekBarListener(this);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {

                // Steps back one hundredth of the seek bar maximum and clamps at 0. For example,
                // with max 3600 and progress 100 the new value is 64; for a max below 100 the
                // integer step is 0.
                int progress = progressBar.getProgress();
                int dur = progressBar.getMax();
                int value = progress - 1 * dur/100;
                value = Math.max(value, 0);
                progressBar.setProgress(value);
                setTimeText(currentTimeView, value);
                // The pending progress update is removed first so it cannot overwrite the new
                // value before the seek, and it is then restarted.
                uiHandler.removeMessages(msgUpdateProgress);
                videoView.seekTo(value);
                Log.v(logTag, "seek to " + value);
                uiHandler.sendEmptyMessage(msgUpdateProgress);
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {

                int progress = progressBar.getProgress();
                int dur = progressBar.getMax();
                // Same step forward, clamped to the seek bar maximum.
                int value = progress + 1 * dur/100;
                value = Math.max(value, 0);
                value = Math.min(value, dur);
                progressBar.setProgress(value);
                setTimeText(currentTimeView, value);
                uiHandler.removeMessages(msgUpdateProgress);
                videoView.seekTo(value);
                Log.v(logTag, "seek to " + value);
                uiHandler.sendEmptyMessage(msgUpdateProgress);
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.drawable.play_btn_style);
                    videoView.pause();

                } else {
                    playButton.setImageResource(R.drawable.pause_btn_style);
                    videoView.resume();

                }

                return true;
            }
            case KeyEvent.KEYCODE_BACK: {

            	// After finish the switch breaks, so the base class also sees the back key.
            	finish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    
    // Treats time as seconds. For example 3725 gives "01:02:05", and 125 gives "02:05" because the
    // hour part is dropped when it is zero.
    final void setTimeText(TextView textView, int time) {
        int hour = time / 3600; //默认是通过seconds进来的
        int minite = time % 3600 / 60;
        int sec = time % 60;
        String text;
        text = String.format("%02d:%02d:%02d", hour, minite, sec);
        if (hour == 0) {
            text = String.format("%02d:%02d", minite, sec);
        }
        textView.setText(text);
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only once prepared. Otherwise the earlier saved position is kept,
        // and a player still preparing is stopped too.
        if (playerState == PlayerState.PLAYER_PREPARED) {
            savedPosition = videoView.getCurrentPosition();
            videoInfo.put(VideoPrefs.KEY_CURRENT_POSITION, String.valueOf(savedPosition));
            VideoPrefs.saveVideo(videoInfo, videoIndex, this);
        }
        if (playerState != PlayerState.PLAYER_IDLE) {
            videoView.stopPlayback();
        }
        // Paired with the acquire in onResume, which takes the lock only when it is not already
        // held.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(logTag, "onResume");
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        
        // The start runs on the background thread because it may block until the previous playback
        // reports idle.
        playerHandler.sendEmptyMessage(msgStartPlay);
    }

    
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
    	// A press and release within 400 ms toggles the controls; longer presses do nothing. Every
    	// event is consumed.
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		lastTouchTime = System.currentTimeMillis();
    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
    		long time = System.currentTimeMillis() - lastTouchTime;
    		if (time < 400) {
    			setControlsVisible(!controlsVisible);
    		}
    	}
    	
    	return true;
    }
    // Each show records lastShowTime and posts a new VideoAutoHideRunnable for 10 seconds later;
    // hiding posts nothing.
    public void setControlsVisible(boolean show) {
		if (show) {
			controlBar.setVisibility(View.VISIBLE);
			lastShowTime = System.currentTimeMillis();
			System.out.println("JP~~~ show time"+System.currentTimeMillis());
			uiHandler.postDelayed(new VideoAutoHideRunnable(this), 10*1000);
		} else {
			controlBar.setVisibility(View.INVISIBLE);
		}
		
		
		controlsVisible = show;
	}
	@Override
    protected void onStop() {            
        super.onStop();
    }


    @Override
    @SuppressLint("NewApi") 
    protected void onDestroy() {
        super.onDestroy();
       // Quitting the looper drops any start message that has not run yet.
       handlerThread.quit();
       
       System.out.println("JP~~~ VideoViewPlayingActivity onDestory");
    }

    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
            // Buffering start and end are forwarded to uiHandler; other info codes are ignored,
            // and true is always returned.
            case 701: // buffering start
                uiHandler.sendEmptyMessage(msgBufferStart);
                break;
            case 702: // buffering end
                uiHandler.sendEmptyMessage(msgBufferEnd);
                break;
            default:
                break;
        }
        
        return true;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // The buffered percentage travels in arg1 of the msgBufferCache message.
        Message msg = uiHandler.obtainMessage(msgBufferCache);
        msg.arg1 = percent;
        uiHandler.sendMessage(msg);
        
    }

    @Override
    public boolean onError(int what, int extra) {
        
        // The codes are only logged; every path then resets the state in the same way.
        switch (what) {
        case -1010:
            System.out.println("JP~~~~ MEDIA_ERROR_UNSUPPORTED");
            break;
        case -1007:
            System.out.println("JP~~~~ MEDIA_ERROR_MALFORMED");
            break;
        case -1004:
            System.out.println("JP~~~~ MEDIA_ERROR_IO");
            break;
        case -110:
            System.out.println("JP~~~~ MEDIA_ERROR_TIMED_OUT");
            break;
        case 302:
            System.out.println("JP~~~~ MEDIA_ERROR_INVALID_INPUTFILE");
            break;
        case 303:
            System.out.println("JP~~~~ MEDIA_ERROR_NO_SUPPORTED_CODEC");
            break;
        case 304:
        	System.out.println("JP~~~~ Surfaceview for playback not created or occur an error ");
        	break;
        case 305:
        	System.out.println("JP~~~~ MEDIA_ERROR_EIO ");
            break;
        case 513:
            System.out.println("JP~~~~ MEDIA_ERROR_UAS_ERRORPARAM");
            break;
        case 546:
            System.out.println("JP~~~~ MEDIA_ERROR_UAS_ERR_USER_SIGN");
            break;
        default:
            break;
        }
        Log.v(logTag, "onError");
        // Marks the player idle and wakes a start that is waiting for this playback to end.
        synchronized (lock) {
            playerState = PlayerState.PLAYER_IDLE;
            lock.notify();
        }
        // Stops the progress updates, since nothing is playing any more.
        uiHandler.removeMessages(msgUpdateProgress);

        return true;
    }

    @Override
    public void onCompletion() {
        Log.v(logTag, "onCompletion");
        synchronized (lock) {
            playerState = PlayerState.PLAYER_IDLE;
            lock.notify();
        }
        uiHandler.removeMessages(msgUpdateProgress);
    }

    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case msgStartPlay:
                // wait until the previous playback has become idle
                synchronized (lock) {
                    // The loop checks the state again after each wake; an interrupt is printed and
                    // the wait starts again.
                    while (playerState != PlayerState.PLAYER_IDLE) {
                        try {
                            lock.wait();
                            Log.v(logTag, "wait player status to idle");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                LogUtils.log("BY","JP~~~ mVideoSource:"+videoPath);
                if (videoPath != null) {
                    videoView.setVideoPath(videoPath);
                }

                // Also seeks here, before start; onPrepared seeks again once the source is ready.
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }
                videoView.showCacheInfo(false);
                System.out.println("JP~~~ start play");
                // Set before start, so that an early onPrepared is not overwritten. The state moves
                // to prepared only when onPrepared is called.
                playerState = PlayerState.PLAYER_PREPARING;
                videoView.start();
                break;
            default: 
                break;
            }
        }
    }
    
    @Override
    public void onPrepared() {
        Log.v(logTag, "onPrepared");
        System.out.println("JP~~~ onPrepared");
        // Applies the saved position once the source can seek.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }

        uiHandler.sendEmptyMessage(msgBufferEnd);
        // Reapplies the current visibility, so when the controls are shown a fresh 10-second
        // auto-hide is scheduled.
        setControlsVisible(controlsVisible);
        // From here on, onPause stores the position.
        playerState = PlayerState.PLAYER_PREPARED;
        uiHandler.sendEmptyMessage(msgUpdateProgress);
    }
}
