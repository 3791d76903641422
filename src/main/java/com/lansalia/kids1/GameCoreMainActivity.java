package com.lansalia.kids1;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GameCoreMainActivity extends Activity {
    /** Back switches the game mode; a single home press is consumed.
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) **/
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first press is taken here. Auto-repeats of a held key fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
            (event.getRepeatCount() == 0)) {
        	
        	mGameThread.setGameMode(GameView.GameThread.GAME_MODE_SPLASHSCREEN);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME 
        		&& event.getRepeatCount() == 0) {
            return true;        	
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Name for the SharedPreferences file.
     */
    public static final String PREFS_NAME = "SelticeKids1";
    
    /** 
     * Menu item ID to exit.
     */
    private static final int MENU_EXIT = 1;
    
    /**
     * Menu item ID shown while sounds are on.
     */
    private static final int MENU_SOUNDSON = 2;
    
    /**
     * Menu item ID shown while sounds are off.
     */
    private static final int MENU_SOUNDSOFF = 3;     
    
    /**
     * Menu item ID to go to splash screen.
     */
    private static final int MENU_SPLASHSCREEN = 4; 
    
    /**
     * Menu item ID for viewing game help.
     */
    private static final int MENU_HELP = 5;     
    
    /**
     * Menu item ID shown while music is playing.
     */
    private static final int MENU_MUSICON = 6;     

    /**
     * Menu item ID shown while music is stopped.
     */
    private static final int MENU_MUSICOFF = 7;
 
    /** Menu item ID for view EULA */
    private static final int MENU_VIEWTOS = 801;

    /** Menu item ID for view updates */
    private static final int MENU_VIEWUPDATES = 802;    
    
    /** Reference to the game view */
    private GameView mGameView;
    
    /** Music player */
    private MediaPlayer mPlayer;
 
    /** Reference to the game Thread */
    private GameView.GameThread mGameThread;

    private boolean mReleased = true;
    private boolean mFirstRun = true;
    
	/**
	 * These are overwritten with the display size in onCreate, before the touch listener is
	 * installed.
	 */
	private float canvasWidth = 320;
	private float canvasHeight = 480; 
	private float touchScaleX = 1.0f;
	private float touchScaleY = 1.0f;
	/**
	 * This is the coordinate space the game thread works in, and touches are scaled into it.
	 */
	private float baseCanvasWidth = 800;
	private float baseCanvasHeight = 480; 
	
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// The menu is rebuilt from scratch on every open, so its items match the current mode,
    	// sound and music state.
    	menu.clear();
    	
    	if (mGameThread.getGameMode() == GameView.GameThread.GAME_MODE_PLAY) {
    		menu.add(0, MENU_SPLASHSCREEN, 0, R.string.menu_splashscreen);
    	} else if (mGameThread.getGameMode() == GameView.GameThread.GAME_MODE_SPLASHSCREEN) {
            menu.add(0, MENU_VIEWTOS, 0, R.string.viewtos);
            menu.add(0, MENU_VIEWUPDATES, 0, R.string.viewupdates);    		
    	}
    	
    	// Each toggle item names the current state, and selecting it flips that state. For
    	// example, MENU_SOUNDSON turns sounds off.
    	if (mGameThread.getSounds()) {
    		menu.add(0, MENU_SOUNDSON, 0, R.string.menu_soundson);
    	} else {
    		menu.add(0, MENU_SOUNDSOFF, 0, R.string.menu_soundsoff);   		
    	}
    	
    	// This depends on mPlayer having been created in onCreate.
    	if (mPlayer.isPlaying()) {
    		menu.add(0, MENU_MUSICON, 0, R.string.menu_musicon);
    	} else {
    		menu.add(0, MENU_MUSICOFF, 0, R.string.menu_musicoff);   		
    	}
    	
        menu.add(0, MENU_EXIT, 0, R.string.menu_exit);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case MENU_EXIT:
            finish();
            return true;  

        case MENU_SOUNDSON:
            mGameThread.setSounds(false);
            return true;
            
        case MENU_SOUNDSOFF:
            mGameThread.setSounds(true);
            return true;    
            
        case MENU_SPLASHSCREEN:
            mGameThread.setGameMode(GameView.GameThread.GAME_MODE_SPLASHSCREEN);
            return true;
            
        case MENU_MUSICON:
        	if (mPlayer.isPlaying()) {
        		mPlayer.pause();
        	}
            return true;       
            
        case MENU_MUSICOFF:
           	// Starts the song again from 1 ms instead of resuming where it was paused.
           	mPlayer.seekTo(1);
        	mPlayer.start();
            return true;   
            
        case MENU_VIEWTOS:
            UserAgreement.show(this, true);
            return true;	
            
        case MENU_VIEWUPDATES:
            Updates.show(this, true);
            return true;	
        }

        return false;
    }

    @Override
    protected void onCreate(final Bundle icicle) 
    {
        super.onCreate(icicle);
        
        // This is true only when the agreement was accepted earlier and no dialog opened. While
        // the dialog is showing it is false, and accepting does not update it here.
        mFirstRun = UserAgreement.show(this, false);
  
        mReleased = true;
        
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // set the user volume control to be only the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // set our Main View
        setContentView(R.layout.gamecoremain);

        // get the SurfaceView from our layout
        mGameView = findViewById(R.id.gameview);

        // get the GameView's thread
        mGameThread = mGameView.getThread();
        mGameThread.setFirstRun(mFirstRun);       
        
        // set the user defined size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mGameThread.setSurfaceSizeNew(dm.widthPixels, dm.heightPixels, dm.density);
        canvasHeight = dm.heightPixels;
        canvasWidth = dm.widthPixels;
                
        // play some music
        // create returns a prepared player, so start can follow without a prepare call.
        mPlayer = MediaPlayer.create(this, R.raw.song);
        mPlayer.setLooping(true);
        mPlayer.seekTo(1);
        mPlayer.start();
        
        // forward touches to the game thread, scaled to the base canvas size
        mGameView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		// A down is forwarded only after the previous up has set mReleased back to true,
        		// so each gesture sends at most one down to the thread.
        		if (event.getAction() == MotionEvent.ACTION_DOWN && mReleased) {
        			mReleased = false;
        			// Touches are mapped from display pixels onto the base canvas. On a 400×240
        			// display, a touch at (200, 120) reaches the thread as (400, 240).
        			mGameThread.touchDownXY(event.getX() * (baseCanvasWidth / canvasWidth), 
        									event.getY() * (baseCanvasHeight / canvasHeight));
        		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        			mGameThread.touchMoveXY(event.getX() * (baseCanvasWidth / canvasWidth),
        									event.getY() * (baseCanvasHeight / canvasHeight), false);
        		} else if (event.getAction() == MotionEvent.ACTION_UP) {
        			mGameThread.touchUpXY(event.getX() * (baseCanvasWidth / canvasWidth),
        									event.getY() * (baseCanvasHeight / canvasHeight));
        			mReleased = true;
                    if (mGameThread.getLoadMarket()) {
                        // The flag is cleared before the store opens, so one press opens it only
                        // once. It is checked only on touch-up.
                        mGameThread.setLoadMarket(false);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:\"Sample Publisher\""));
                        startActivity(intent);
                    }        			
        		}
        		// Every event is consumed, including those not forwarded, so the view keeps
        		// receiving the rest of the gesture.
        		return true;
        	}
        });
    }

    /**
     * Methods required by the Activity.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        mGameThread.interrupt();

    	System.exit(0);
    }
  
    @Override
    public void onRestoreInstanceState(Bundle b) {
    	super.onRestoreInstanceState(b);
    }
    
    @Override
    public void onSaveInstanceState(Bundle b)  {
    	super.onSaveInstanceState(b);
        // Nothing is written to the bundle, so game state is not kept across recreation.
        mGameThread.interrupt();
    }    
    
    @Override
    public void onStop() {
        super.onStop();

        mGameThread.interrupt();
        
        System.exit(0);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        mGameThread.interrupt();
        
        // Pausing ends the whole process, so the game never resumes from the background and always
        // starts again through onCreate.
        System.exit(0);
    }    
}
