/*
 * Runs three small touch games for children on a SurfaceView: finding five chicks hidden behind
 * objects in a room, matching four shuffled pairs of cards, and popping balloons of a spoken
 * colour, with splash, help and game-over screens around them. GameView creates one GameThread and
 * hands it a Handler. The thread's run() draws a single frame and reposts itself on that Handler
 * every mDelay milliseconds, so after the first call the frames run on the Handler's looper. Touch
 * callbacks and the frame loop share all game state, and GameThread's methods lock mSurfaceHolder
 * before touching it. setSurfaceSizeNew must run before frames can be shown, because it creates
 * the back-buffer bitmap that doDraw copies and reloads every image at the screen's scale.
 */
package com.lansalia.kids1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * View that draws the game.
 */
class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The thread that actually draws the animation
     */
    private GameThread thread;

    /** Handle to the application context, used to e.g. fetch Drawables. */
    private Context mContext;

    /** Pointer to the text view to display "Paused.." etc. */
    private TextView mStatusText;

    /**
     * Constructs a GameView based on inflation from XML
     * 
     * @param context
     * @param attrs
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // Registers this view for surfaceCreated and surfaceDestroyed, which start and stop the
        // frame loop.
        holder.addCallback(this);

        // create game loop thread
        thread = new GameThread(holder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
                // Each message must carry an int under "viz" and a String under "text", and
                // setTextView must have been called before the first message arrives, because
                // mStatusText is null until then. This same Handler is the one GameThread posts
                // its frame Runnable to, so every frame after the first runs on the looper of the
                // thread that built this view.
                mStatusText.setVisibility(m.getData().getInt("viz"));
                mStatusText.setText(m.getData().getString("text"));
            }
        });

        setFocusable(true);
    }

    /**
     * Fetches the game thread of this view.
     * 
     * @return the game thread
     */
    public GameThread getThread() {
        return thread;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /**
     * Installs a pointer to the text view used for messages.
     */
    public void setTextView(TextView textView) {
        mStatusText = textView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
        try {
            // Thread.start throws IllegalThreadStateException when the thread was already started,
            // so a repeated surfaceCreated resumes the frames on the thread's handler instead.
            thread.start();
        } catch (Exception e) {
            // Removing pending callbacks first keeps a second copy of the frame Runnable from
            // being queued, which would draw two frames per period.
            thread.mHandler.removeCallbacks(thread);
            // doStart sets mRun back to true after surfaceDestroyed cleared it; without this,
            // run() would return without drawing or reposting.
            thread.doStart();
            thread.mHandler.post(thread);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        // Clearing mRun makes the next run() skip both drawing and postDelayed, so the
        // self-posting loop ends.
        thread.setRunning(false);
        // join only waits for the Thread's own first pass through run(); frames posted to the
        // Handler are stopped through mRun instead. The join is retried until it finishes without
        // being interrupted.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Thread that handles the game loop. Responsible for computing updates and
     * rendering the game to the provided Canvas.
     */
    class GameThread extends Thread {
        // this is the backbuffer (cs) bitmap
        private Bitmap bmpCanvas;
        // a canvas object to represent that backbuffer
        private Canvas ca;
        private Bitmap cs2;
        private Bitmap cs;
        private Paint blackpaint;
        private Paint redpaint;
        private Paint whitepaint;
        private Paint scorepaint;
        private Paint fadepaint;

        // variables for the gameloop and determining the frame rate
        private long startTime;
        private long beginTime;
        private long timeDiff;
        private int mNoOfFrames;

        // variables for the balloons
        private int mOnColor;
        /**
         * The colour the current sequence started on; coming back to it marks the end of one lap
         * through the four colours.
         */
        private int mStartColor;
        /**
         * Completed laps: 0 during the first lap and 1 during the second, after which returning to
         * mStartColor wins the game.
         */
        private int mTimesAround;
        /**
         * True only while the balloons are at rest and touches may pop them; false while they rise
         * or float away.
         */
        private boolean mCanPop;
        /**
         * Colour index, 0..3, of each of the four balloon slots, chosen in resetColors.
         */
        private int[] balloons;
        private boolean[] balloonpopped;
        /**
         * balloonpopping stays true for 200 ms after a pop so that the burst image is drawn;
         * balloonpoppingTime holds the pop time in milliseconds, or -1 when the balloon has not
         * popped.
         */
        private boolean[] balloonpopping;
        private long[] balloonpoppingTime;
        /**
         * Starting positions of the four balloons in the 800x480 base layout. Hit tests use these
         * unscaled values, and drawing multiplies them by the global multipliers.
         */
        private int[] balloonStartX = { 45, 240, 440, 625 };
        private int[] balloonStartY = { 490, 510, 530, 490 };
        private int[] balloonTopY;
        private int[] balloonTopX;
        private int[] balloonY;
        private int[] balloonX;
        /**
         * Balloons move 10 base units up per frame, so how fast they travel depends on mDelay.
         */
        private int balloonVelocity = -10;
        /**
         * Span of the random stop height in resetColors, 40..209.
         */
        private static final int BALLOON_TOP = 40;
        private static final int BALLOON_BOTTOM = 210;
        /**
         * Balloon hit box in base units, checked in gameTouched_Colors against the touch
         * coordinates as they are passed in.
         */
        private int BALLOON_WIDTH = 150;
        private int BALLOON_HEIGHT = 170;
        private Bitmap[] bmpBalloons;
        private Bitmap[] bmpBalloonsPop;
        private Bitmap[] bmpBalloonsSmall;
        private Bitmap[] bmpColorWords;
        /**
         * Keys into soundPoolMap. playSound only works for ids the constructor loaded: for an
         * absent key the map returns null, and unboxing that null for SoundPool.play fails.
         */
        public static final int SOUND_WIN = 1;
        public static final int SOUND_POP = 2;
        public static final int SOUND_RED = 3;
        public static final int SOUND_GREEN = 4;
        public static final int SOUND_BLUE = 5;
        public static final int SOUND_YELLOW = 6;
        public static final int SOUND_TRYAGAIN = 7;
        public static final int SOUND_GOOD = 8;
        public static final int SOUND_FOUNDCHICKS = 9;
        public static final int SOUND_FOUNDMATCH = 10;
        public static final int SOUND_YAY = 11;
        public static final int SOUND_FINDCHICKS = 12;
        public static final int SOUND_FINDALLMATCHES = 14;

        // variables for the find game
        private boolean mTouchedUp;
        /**
         * One flag per room object, set once the object has been pushed aside to show what is
         * behind it; for the light and the switch it means the light is off.
         */
        private boolean[] mOnObjectMoved;
        /**
         * Chicks uncovered so far, from 0 to 5.
         */
        private int mFoundCount;
        private boolean mLightsOff;
        private int[] hideLocX;
        private int[] hideLocY;
        /**
         * A 1 marks an object a chick may hide behind; resetGame marks twelve objects this way.
         */
        private int[] hideLocations;
        /**
         * Index of the chick sprite hidden behind each object, or -1 when there is none; filled by
         * resetFind.
         */
        private int[] hiddenLocations;
        /**
         * True while the hint stars animate over an unfound chick; cleared when a chick is found.
         */
        private boolean mAnimateStars;

        /**
         * Checked at the start of every run(); when it is false, run() neither draws nor reposts
         * itself, so the frame loop stops.
         */
        private boolean mRun = false;

        private boolean mPlaySounds = true;
        /**
         * Maps SOUND_* ids to the sample ids that SoundPool.load returned.
         */
        private HashMap<Integer, Integer> soundPoolMap;
        private SoundPool soundPool;
        private int HIGHSCORE_DATE_X = 240;
        private int HIGHSCORE_DATE_Y = 120;

        /**
         * The selected game, one of the GAME_IS_* values. It is set on the splash screen and picks
         * the loop, draw, touch and background code.
         */
        private int mGameIs;

        private SurfaceHolder mSurfaceHolder;
        private Handler mHandler;

        private int mScore = 0;
        private int mLowScore;
        private int mShowInstScreen = 0;

        /**
         * Loop counters kept as fields and shared by many methods. A method called from inside a
         * loop over i or j must not use them itself, or the outer loop loses its position.
         */
        private int j = 0;
        private int i = 0;
        private int k = 0;

        private int mEnemyCount = MAX_ENEMIES;

        private boolean mShowingMessage = false;
        private boolean mPlayMusic = true;
        private boolean mStartMusic = false;
        private boolean mStopMusic = false;
        private boolean mSetMusic = false;
        private boolean mLoadMarket;
        private boolean mFirstRun;

        private String mstr;

        private float globalMultiplierWidth = 1.0f; // Used to auto-scale images
                                                    // if resolution isn't the
                                                    // target
        private float globalMultiplierHeight = 1.0f; // Used to auto-scale images
        // if resolution isn't the target

        private int globalWidth = 480; // Used to set width display, or prevent
        // rendering on outside edges
        private int globalHeight = 800; // Used to set canvas height

        private int mBestScore = 0;
        private boolean mGameOver = false;
        private int mTransition = TRANS_NORMAL;
        private long sleepTime = 0;
        private long FRAME_PERIOD = 30;
        private boolean mPaused = false;
        Rect dstRect = new Rect();

        private int mFPS = 20;
        private int mCurrentFrame = 0;
        private long mFrameTimer = 0;

        BitmapFactory.Options options;

        /* constants for game modes */

        public static final int GAME_MODE_SPLASHSCREEN = 1;
        public static final int GAME_MODE_PLAY = 2;
        public static final int GAME_MODE_HIGHSCORES = 3;
        public static final int GAME_MODE_HELPSCREEN = 4;
        public static final int GAME_MODE_GAMEOVER = 5;

        /**
         * Colour indices. They also index the four balloon bitmap arrays and bmpColorWords, so
         * their values must stay within 0..3.
         */
        private static final int RED_BALLOON = 3;
        private static final int GREEN_BALLOON = 2;
        private static final int BLUE_BALLOON = 1;
        private static final int YELLOW_BALLOON = 0;

        /**
         * Values of mGameIs.
         */
        private static final int GAME_IS_FIND = 0;
        private static final int GAME_IS_MATCH = 1;
        private static final int GAME_IS_COLORS = 2;

        /**
         * Row count of HOTSPOTS: game modes run from 1 to 5, so six rows are needed and row 0
         * stays unused.
         */
        private static final int MAX_GAME_MODE = 6;

        /**
         * ChicSprite has six slots, but resetGame fills only slots 0..4, one per hidden chick; the
         * colour game reuses slot 0 as the chick riding its balloon.
         */
        public Sprite[] ChicSprite;
        public Sprite StarSprite;

        /**
         * cards[i] is the picture (0..3) on card slot i; cardX and cardY give each slot's top-left
         * corner in base units.
         */
        private int[] cards;
        private int[] cardX;
        private int[] cardY;
        private boolean[] cardflipped;
        private boolean[] cardfound;
        private Bitmap[] bmpMatchCard;
        private Bitmap bmpMatchCardBack;
        private int flipCount;
        /**
         * Slots of the first and second card turned this round; the idle values -1 and -2 are
         * restored after every pair is judged.
         */
        private int cardFlipped_1 = -1;
        private int cardFlipped_2 = -2;
        private boolean flipOK = true;

        Random generator;

        /**
         * SharedPreferences file holding the player name, the music and sound choices, and
         * SAVE_GAME.
         */
        public static final String PREFS_NAME = "SelticeKids1";

        /**
         * Slot of the balloon the chick rides. resetColors forces this balloon to the current
         * colour, so every round has at least one balloon that can be popped.
         */
        private int chickBalloon;
        private Bitmap mBackgroundImage;

        private Bitmap[] bmpRoom1;
        private Bitmap[] bmpRoom1_moved;
        private Bitmap bmpToy;
        private Bitmap bmpPlayAgain;

        /**
         * Position, size and move offset of each object, in base units. Moving an object adds
         * XAdj/YAdj to its position; an object whose offsets are both zero is shown as moved by
         * swapping to its bmpRoom1_moved image instead.
         */
        private int[] bmpRoom1X;
        private int[] bmpRoom1XAdj;
        private int[] bmpRoom1Y;
        private int[] bmpRoom1YAdj;
        private int[] bmpRoom1Width;
        private int[] bmpRoom1Height;
        /**
         * 1 for objects that ignore touches: the table, coat rack, window and curtain top.
         */
        private int[] bmpIsStatic;

        private long GameTime;

        private Bitmap darkroom;

        private boolean mLeaving;
        /**
         * Slot of a wrong-colour balloon under the finger, drawn small until the finger lifts; -1
         * when there is none.
         */
        private int mWrongBalloon = -1;
        /**
         * Milliseconds between frames; completeHotSpot sets it for each game.
         */
        private int mDelay = 30;
        private static final String sDispHelp = "DISPHELP001";

        /**
         * Tap regions per game mode, indexed [mode][spot]; a null row means that mode has no
         * hotspots.
         */
        private Hotspot[][] HOTSPOTS;

        /**
         * Spot ids returned by the splash hotspots and switched on in completeHotSpot; the help
         * screen's spot returns -1, which completeHotSpot ignores.
         */
        private final static int HS_SPLASHSCREEN_PLAYNOW_FIND = 0;
        private final static int HS_SPLASHSCREEN_PLAYNOW_MATCH = 1;
        private final static int HS_SPLASHSCREEN_PLAYNOW_COLORS = 2;
        private final static int HS_SPLASHSCREEN_PLAYNOW = -1;

        private final static int TRANS_NORMAL = 0;

        public final static int MAX_ENEMIES = 10;
        public final static int MAX_HIGHSCORES = 10;

        /**
         * Indices into every bmpRoom1* array; objects with higher indices are drawn on top of
         * those with lower ones.
         */
        private final static int ROOM1_LIGHT = 0;
        private final static int ROOM1_SWITCH = 1;
        private final static int ROOM1_TABLE = 2;
        private final static int ROOM1_PICTURE = 3;
        private final static int ROOM1_WINDOW = 4;
        private final static int ROOM1_CURTAINLEFT = 5;
        private final static int ROOM1_CURTAINRIGHT = 6;
        private final static int ROOM1_CURTAINTOP = 7;
        private final static int ROOM1_CHAIR = 8;
        private final static int ROOM1_VASE = 9;
        private final static int ROOM1_COATRACK = 10;
        private final static int ROOM1_BLUECOAT = 11;
        private final static int ROOM1_YELLOWCOAT = 12;
        private final static int ROOM1_HAT = 13;
        private final static int ROOM1_GLASS = 14;
        private final static int ROOM1_RUG = 15;
        private final static int ROOM1_BOOTS = 16;
        private final static int ROOM1_BOOK = 17;

        /**
         * Length of every room-object array.
         */
        private final static int ROOM_1_OBJECTS = 18;

        public GameThread(SurfaceHolder surfaceHolder, Context context,
                Handler handler) {

            // get handles to some important objects
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            mContext = context;

            mLoadMarket = false;
            mFirstRun = false;

            mstr = new String();

            // Only the player name is read back here; the music choice is read on demand in
            // getMusic.
            SharedPreferences settings = mContext.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            mPlayerName = settings.getString("PlayerName", "Player");
            mScore = 0;

            // The rows for play, high scores and game over stay null; only the splash and help
            // screens get spots.
            HOTSPOTS = new Hotspot[MAX_GAME_MODE][];
            HOTSPOTS[GAME_MODE_SPLASHSCREEN] = new Hotspot[3];
            HOTSPOTS[GAME_MODE_HELPSCREEN] = new Hotspot[1];
            HOTSPOTS[GAME_MODE_PLAY] = null;
            HOTSPOTS[GAME_MODE_HIGHSCORES] = null;
            // One splash spot per game, each returning the HS_SPLASHSCREEN_PLAYNOW_* id that
            // completeHotSpot switches on.
            HOTSPOTS[GAME_MODE_SPLASHSCREEN][HS_SPLASHSCREEN_PLAYNOW_FIND] = new Hotspot(
                    GAME_MODE_SPLASHSCREEN, HS_SPLASHSCREEN_PLAYNOW_FIND, 30, 130, 272, 460); // play
                                                                         // chicks
            HOTSPOTS[GAME_MODE_SPLASHSCREEN][HS_SPLASHSCREEN_PLAYNOW_MATCH] = new Hotspot(
                    GAME_MODE_SPLASHSCREEN, HS_SPLASHSCREEN_PLAYNOW_MATCH, 280, 130, 523, 460); // play
                                                                           // matches
            HOTSPOTS[GAME_MODE_SPLASHSCREEN][HS_SPLASHSCREEN_PLAYNOW_COLORS] = new Hotspot(
                    GAME_MODE_SPLASHSCREEN, HS_SPLASHSCREEN_PLAYNOW_COLORS, 530, 130, 775, 460); // play
                                                                            // colors
            HOTSPOTS[GAME_MODE_HELPSCREEN][0] = new Hotspot(GAME_MODE_SPLASHSCREEN,
                    HS_SPLASHSCREEN_PLAYNOW, 0, 0, 800, 480);
            HOTSPOTS[GAME_MODE_GAMEOVER] = null;

            // Turn off dithering
            options = new BitmapFactory.Options();
            // Bitmaps are decoded at their stored pixel size without dithering; scaleBitmap then
            // applies the screen multipliers itself.
            options.inDither = false;
            options.inScaled = false;

            generator = new Random();

            /*
             * Initialize the SoundPool & put the sounds in the hashmap
             */
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
            // Each sample is loaded with priority 1. SoundPool loads asynchronously, so a sound
            // requested right after construction may not play yet.
            soundPoolMap = new HashMap<Integer, Integer>();
            soundPoolMap.put(SOUND_WIN,
                    soundPool.load(getContext(), R.raw.goodjob, 1));
            soundPoolMap.put(SOUND_POP,
                    soundPool.load(getContext(), R.raw.pop, 1));
            soundPoolMap.put(SOUND_RED,
                    soundPool.load(getContext(), R.raw.red, 1));
            soundPoolMap.put(SOUND_GREEN,
                    soundPool.load(getContext(), R.raw.green, 1));
            soundPoolMap.put(SOUND_BLUE,
                    soundPool.load(getContext(), R.raw.blue, 1));
            soundPoolMap.put(SOUND_YELLOW,
                    soundPool.load(getContext(), R.raw.yellow, 1));
            soundPoolMap.put(SOUND_FINDALLMATCHES,
                    soundPool.load(getContext(), R.raw.findmatches, 1));
            soundPoolMap.put(SOUND_FOUNDCHICKS,
                    soundPool.load(getContext(), R.raw.foundchicks, 1));
            soundPoolMap.put(SOUND_FOUNDMATCH,
                    soundPool.load(getContext(), R.raw.foundmatch, 1));
            soundPoolMap.put(SOUND_YAY,
                    soundPool.load(getContext(), R.raw.yay, 1));
            soundPoolMap.put(SOUND_FINDCHICKS,
                    soundPool.load(getContext(), R.raw.findchicks, 1));

            // Loads images with the default 1.0 multipliers; setSurfaceSizeNew reloads them once
            // the real surface size is known.
            resetGame();
            mPlaySounds = true;

            // initialize paints
            whitepaint = new Paint();
            whitepaint.setStyle(Paint.Style.FILL);
            whitepaint.setTextSize(16);
            whitepaint.setColor(Color.WHITE);
            whitepaint.setAntiAlias(true);
            whitepaint.setARGB(255, 255, 255, 255);
            whitepaint.setTextAlign(Align.CENTER);

            scorepaint = new Paint();
            scorepaint.setStyle(Paint.Style.FILL);
            scorepaint.setTextSize(24);
            scorepaint.setColor(Color.WHITE);
            scorepaint.setAntiAlias(true);
            scorepaint.setARGB(255, 255, 255, 255);
            scorepaint.setTextAlign(Align.CENTER);

            blackpaint = new Paint();
            blackpaint.setStyle(Paint.Style.FILL);
            blackpaint.setTextSize(16);
            blackpaint.setAntiAlias(true);
            blackpaint.setColor(Color.BLACK);
            blackpaint.setARGB(255, 0, 0, 0);

            redpaint = new Paint();
            redpaint.setStyle(Paint.Style.FILL);
            redpaint.setTextSize(24);
            redpaint.setAntiAlias(true);
            redpaint.setTextAlign(Align.CENTER);
            redpaint.setARGB(255, 255, 0, 0);

            fadepaint = new Paint();
            fadepaint.setStyle(Paint.Style.FILL);
            fadepaint.setARGB(255, 0, 0, 0);

            loadGameVars();
            // -1 matches no mode, so touches do nothing until setSurfaceSizeNew switches to the
            // splash screen.
            mGameMode = -1;
            // Arms mRun so that the first run() after start() draws.
            doStart();
        }

        public void resetGame() {
            // Runs in the constructor and again from setSurfaceSizeNew, replacing every bitmap and
            // state array. Per-game state such as chick positions must then be rebuilt by the
            // reset* methods.
            synchronized (mSurfaceHolder) {
                bmpToy = scaleBitmap(R.drawable.toy1);
                mBackgroundImage = scaleBitmap(R.drawable.splashscreen);
                bmpPlayAgain = scaleBitmap(R.drawable.room1nextroombutton);
                darkroom = scaleBitmap(R.drawable.darkroom);

                bmpRoom1 = new Bitmap[ROOM_1_OBJECTS];
                bmpRoom1_moved = new Bitmap[ROOM_1_OBJECTS];
                bmpRoom1[ROOM1_LIGHT] = scaleBitmap(R.drawable.room1light);
                bmpRoom1[ROOM1_SWITCH] = scaleBitmap(R.drawable.room1switch);
                bmpRoom1[ROOM1_TABLE] = scaleBitmap(R.drawable.room1table);
                bmpRoom1[ROOM1_PICTURE] = scaleBitmap(R.drawable.room1picture);
                bmpRoom1[ROOM1_WINDOW] = scaleBitmap(R.drawable.room1window);
                bmpRoom1[ROOM1_CURTAINLEFT] = scaleBitmap(R.drawable.room1curtainleft);
                bmpRoom1[ROOM1_CURTAINRIGHT] = scaleBitmap(R.drawable.room1curtainright);
                bmpRoom1[ROOM1_CURTAINTOP] = scaleBitmap(R.drawable.room1curtaintop);
                bmpRoom1[ROOM1_CHAIR] = scaleBitmap(R.drawable.room1chair);
                bmpRoom1[ROOM1_VASE] = scaleBitmap(R.drawable.room1vase);
                bmpRoom1[ROOM1_COATRACK] = scaleBitmap(R.drawable.room1coatrack);
                bmpRoom1[ROOM1_BLUECOAT] = scaleBitmap(R.drawable.room1bluecoat);
                bmpRoom1[ROOM1_YELLOWCOAT] = scaleBitmap(R.drawable.room1yellowcoat);
                bmpRoom1[ROOM1_HAT] = scaleBitmap(R.drawable.room1hat);
                bmpRoom1[ROOM1_GLASS] = scaleBitmap(R.drawable.room1glass);
                bmpRoom1[ROOM1_RUG] = scaleBitmap(R.drawable.room1rug);
                bmpRoom1[ROOM1_BOOTS] = scaleBitmap(R.drawable.room1boots);
                bmpRoom1[ROOM1_BOOK] = scaleBitmap(R.drawable.room1book);

                // Only objects whose move offsets are both zero get a moved image, and the draw
                // code uses bmpRoom1_moved exactly for those. Any new movable object with zero
                // offsets therefore needs an entry here.
                bmpRoom1_moved[ROOM1_LIGHT] = scaleBitmap(R.drawable.room1light_moved);
                bmpRoom1_moved[ROOM1_SWITCH] = scaleBitmap(R.drawable.room1switch_moved);
                bmpRoom1_moved[ROOM1_CURTAINLEFT] = scaleBitmap(R.drawable.room1curtainleft_moved);
                bmpRoom1_moved[ROOM1_CURTAINRIGHT] = scaleBitmap(R.drawable.room1curtainright_moved);
                bmpRoom1_moved[ROOM1_CHAIR] = scaleBitmap(R.drawable.room1chair_moved);

                bmpRoom1X = new int[ROOM_1_OBJECTS];
                bmpRoom1Y = new int[ROOM_1_OBJECTS];
                bmpRoom1XAdj = new int[ROOM_1_OBJECTS];
                bmpRoom1YAdj = new int[ROOM_1_OBJECTS];
                bmpRoom1Width = new int[ROOM_1_OBJECTS];
                bmpRoom1Height = new int[ROOM_1_OBJECTS];
                bmpIsStatic = new int[ROOM_1_OBJECTS];
                hideLocX = new int[ROOM_1_OBJECTS];
                hideLocY = new int[ROOM_1_OBJECTS];

                hideLocations = new int[ROOM_1_OBJECTS];
                hiddenLocations = new int[ROOM_1_OBJECTS];
                mOnObjectMoved = new boolean[ROOM_1_OBJECTS];
                // Clears the flags for all mRoomObjects entries before the hiding places and
                // static objects are marked.
                for (i = 0; i < mRoomObjects; i++) {
                    bmpIsStatic[i] = 0;
                    hideLocations[i] = 0;
                }
                hideLocations[ROOM1_RUG] = 1;
                hideLocations[ROOM1_CHAIR] = 1;
                hideLocations[ROOM1_BLUECOAT] = 1;
                hideLocations[ROOM1_YELLOWCOAT] = 1;
                hideLocations[ROOM1_BOOK] = 1;
                hideLocations[ROOM1_GLASS] = 1;
                hideLocations[ROOM1_VASE] = 1;
                hideLocations[ROOM1_CURTAINRIGHT] = 1;
                hideLocations[ROOM1_CURTAINLEFT] = 1;
                hideLocations[ROOM1_PICTURE] = 1;
                hideLocations[ROOM1_BOOTS] = 1;
                hideLocations[ROOM1_HAT] = 1;

                bmpIsStatic[ROOM1_TABLE] = 1;
                bmpIsStatic[ROOM1_COATRACK] = 1;
                bmpIsStatic[ROOM1_WINDOW] = 1;
                bmpIsStatic[ROOM1_CURTAINTOP] = 1;

                ChicSprite = new Sprite[6];
                StarSprite = new Sprite();

                StarSprite.init(scaleBitmap(R.drawable.stars),
                        (int) (50 * globalMultiplierWidth),
                        (int) (50 * globalMultiplierHeight), 20, 13, true);

                // Five chicks, one for each hiding place chosen in resetFind.
                for (i = 0; i < 5; i++) {
                    ChicSprite[i] = new Sprite();
                    ChicSprite[i].init(scaleBitmap(R.drawable.chic),
                            (int) (50 * globalMultiplierWidth),
                            (int) (50 * globalMultiplierHeight), 10, 4, true);
                }

                // Four card faces; after resetCards each face is used by two slots.
                bmpMatchCardBack = scaleBitmap(R.drawable.cardback);
                bmpMatchCard = new Bitmap[4];
                bmpMatchCard[0] = scaleBitmap(R.drawable.card0);
                bmpMatchCard[1] = scaleBitmap(R.drawable.card1);
                bmpMatchCard[2] = scaleBitmap(R.drawable.card2);
                bmpMatchCard[3] = scaleBitmap(R.drawable.card3);
                cardX = new int[8];
                cardY = new int[8];
                cards = new int[8];
                cardflipped = new boolean[8];
                cardfound = new boolean[8];

                bmpBalloons = new Bitmap[4];
                bmpBalloons[YELLOW_BALLOON] = scaleBitmap(R.drawable.balloon_0);
                bmpBalloons[BLUE_BALLOON] = scaleBitmap(R.drawable.balloon_1);
                bmpBalloons[GREEN_BALLOON] = scaleBitmap(R.drawable.balloon_2);
                bmpBalloons[RED_BALLOON] = scaleBitmap(R.drawable.balloon_3);

                bmpBalloonsSmall = new Bitmap[4];
                bmpBalloonsSmall[YELLOW_BALLOON] = scaleBitmap(R.drawable.balloon_small_0);
                bmpBalloonsSmall[BLUE_BALLOON] = scaleBitmap(R.drawable.balloon_small_1);
                bmpBalloonsSmall[GREEN_BALLOON] = scaleBitmap(R.drawable.balloon_small_2);
                bmpBalloonsSmall[RED_BALLOON] = scaleBitmap(R.drawable.balloon_small_3);

                bmpBalloonsPop = new Bitmap[4];
                bmpBalloonsPop[YELLOW_BALLOON] = scaleBitmap(R.drawable.balloon_pop_0);
                bmpBalloonsPop[BLUE_BALLOON] = scaleBitmap(R.drawable.balloon_pop_1);
                bmpBalloonsPop[GREEN_BALLOON] = scaleBitmap(R.drawable.balloon_pop_2);
                bmpBalloonsPop[RED_BALLOON] = scaleBitmap(R.drawable.balloon_pop_3);

                bmpColorWords = new Bitmap[4];
                bmpColorWords[YELLOW_BALLOON] = scaleBitmap(R.drawable.yellow);
                bmpColorWords[BLUE_BALLOON] = scaleBitmap(R.drawable.blue);
                bmpColorWords[GREEN_BALLOON] = scaleBitmap(R.drawable.green);
                bmpColorWords[RED_BALLOON] = scaleBitmap(R.drawable.red);

                balloons = new int[4];
                balloonpopped = new boolean[4];
                balloonpopping = new boolean[4];
                balloonpoppingTime = new long[4];
                balloonX = new int[4];
                balloonY = new int[4];
                balloonTopX = new int[4];
                balloonTopY = new int[4];
            }
        }

        public void resetColors() {
            synchronized (mSurfaceHolder) {
                // Each round puts all four balloons back at their start heights (490..530), which
                // are below every stop height, and gives each a random colour.
                for (i = 0; i < 4; i++) {
                    balloonY[i] = balloonStartY[i];
                    balloonX[i] = balloonStartX[i];
                    balloonpopped[i] = false;
                    balloonpopping[i] = false;
                    balloonpoppingTime[i] = -1;
                    balloons[i] = generator.nextInt(4);
                    // Example: a random draw of 100 gives a stop height of 140, so balloon 0 rises
                    // from 490 in 35 frames of 10 units and then rests at 140.
                    balloonTopY[i] = generator.nextInt(BALLOON_BOTTOM - BALLOON_TOP) + BALLOON_TOP;
                }
                chickBalloon = generator.nextInt(4);
                // Overwrites one random slot with the wanted colour so that at least one balloon
                // can be popped; other slots may match it too.
                balloons[chickBalloon] = mOnColor;
                // The balloons must finish rising before gameLoop_Colors allows popping again.
                mCanPop = false;
                mLeaving = false;
            }
        }

        public void resetCards() {
            synchronized (mSurfaceHolder) {
                for (i = 0; i < 8; i++) {
                    cardflipped[i] = false;
                    cardfound[i] = false;
                }
                // Two copies of each picture 0..3, shuffled below so that the pairs land in random
                // slots.
                cards[0] = 0;
                cards[1] = 0;
                cards[2] = 1;
                cards[3] = 1;
                cards[4] = 2;
                cards[5] = 2;
                cards[6] = 3;
                cards[7] = 3;
                // Two rows of four slots. The hit test treats cards as 177x219 base units, so slot
                // 0 covers x 27..204 and y 19..238.
                cardX[0] = 27;
                cardY[0] = 19;
                cardX[1] = 218;
                cardY[1] = 19;
                cardX[2] = 409;
                cardY[2] = 19;
                cardX[3] = 601;
                cardY[3] = 19;
                cardX[4] = 27;
                cardY[4] = 249;
                cardX[5] = 218;
                cardY[5] = 249;
                cardX[6] = 409;
                cardY[6] = 249;
                cardX[7] = 601;
                cardY[7] = 249;

                // The values are copied into a list because Collections.shuffle works on a List.
                ArrayList<Integer> cardlist = new ArrayList<Integer>();
                for (i = 0; i < 8; i++) {

                    cardlist.add(cards[i]);
                }
                Collections.shuffle(cardlist);

                for (i = 0; i < 8; i++) {
                    cards[i] = cardlist.get(i);
                }
                cardFlipped_1 = -1;
                cardFlipped_2 = -2;
            }
        }

        public void resetFind() {
            synchronized (mSurfaceHolder) {
                // Puts every room object back in its unmoved layout, turns the light on, and hides
                // five chicks anew.
                mFoundCount = 0;
                mLightsOff = false;

                for (i = 0; i < mRoomObjects; i++) {
                    hiddenLocations[i] = -1;
                    mOnObjectMoved[i] = false;
                }
                // The point where a chick sprite is placed for each hiding object, in base units.
                hideLocX[ROOM1_RUG] = 443;
                hideLocY[ROOM1_RUG] = 420;

                hideLocX[ROOM1_CHAIR] = 361;
                hideLocY[ROOM1_CHAIR] = 316;

                hideLocX[ROOM1_BLUECOAT] = 106;
                hideLocY[ROOM1_BLUECOAT] = 166;

                hideLocX[ROOM1_YELLOWCOAT] = 163;
                hideLocY[ROOM1_YELLOWCOAT] = 171;

                hideLocX[ROOM1_BOOK] = 350;
                hideLocY[ROOM1_BOOK] = 245;

                hideLocX[ROOM1_GLASS] = 543;
                hideLocY[ROOM1_GLASS] = 241;

                hideLocX[ROOM1_VASE] = 656;
                hideLocY[ROOM1_VASE] = 241;

                hideLocX[ROOM1_CURTAINRIGHT] = 671;
                hideLocY[ROOM1_CURTAINRIGHT] = 69;

                hideLocX[ROOM1_CURTAINLEFT] = 454;
                hideLocY[ROOM1_CURTAINLEFT] = 69;

                hideLocX[ROOM1_PICTURE] = 280;
                hideLocY[ROOM1_PICTURE] = 48;

                hideLocX[ROOM1_BOOTS] = 116;
                hideLocY[ROOM1_BOOTS] = 360;

                hideLocX[ROOM1_HAT] = 132;
                hideLocY[ROOM1_HAT] = 30;

                // The light and the switch have zero offsets, so toggling them swaps their images
                // rather than moving them.
                bmpRoom1X[ROOM1_LIGHT] = 188;
                bmpRoom1Y[ROOM1_LIGHT] = 0;
                bmpRoom1XAdj[ROOM1_LIGHT] = 0;
                bmpRoom1YAdj[ROOM1_LIGHT] = 0;
                bmpRoom1Width[ROOM1_LIGHT] = 150;
                bmpRoom1Height[ROOM1_LIGHT] = 40;

                bmpRoom1X[ROOM1_SWITCH] = 18;
                bmpRoom1Y[ROOM1_SWITCH] = 160;
                bmpRoom1XAdj[ROOM1_SWITCH] = 0;
                bmpRoom1YAdj[ROOM1_SWITCH] = 0;
                bmpRoom1Width[ROOM1_SWITCH] = 38;
                bmpRoom1Height[ROOM1_SWITCH] = 70;

                bmpRoom1X[ROOM1_TABLE] = 513;
                bmpRoom1Y[ROOM1_TABLE] = 280;
                bmpRoom1XAdj[ROOM1_TABLE] = 0;
                bmpRoom1YAdj[ROOM1_TABLE] = 0;
                bmpRoom1Width[ROOM1_TABLE] = 245;
                bmpRoom1Height[ROOM1_TABLE] = 143;

                bmpRoom1X[ROOM1_PICTURE] = 238;
                bmpRoom1Y[ROOM1_PICTURE] = 44;
                bmpRoom1XAdj[ROOM1_PICTURE] = 0;
                bmpRoom1YAdj[ROOM1_PICTURE] = 50;
                bmpRoom1Width[ROOM1_PICTURE] = 132;
                bmpRoom1Height[ROOM1_PICTURE] = 130;

                bmpRoom1X[ROOM1_WINDOW] = 435;
                bmpRoom1Y[ROOM1_WINDOW] = 31;
                bmpRoom1XAdj[ROOM1_WINDOW] = 0;
                bmpRoom1YAdj[ROOM1_WINDOW] = 0;
                bmpRoom1Width[ROOM1_WINDOW] = 304;
                bmpRoom1Height[ROOM1_WINDOW] = 163;

                bmpRoom1X[ROOM1_CURTAINLEFT] = 418;
                bmpRoom1Y[ROOM1_CURTAINLEFT] = 19;
                bmpRoom1XAdj[ROOM1_CURTAINLEFT] = 0;
                bmpRoom1YAdj[ROOM1_CURTAINLEFT] = 0;
                bmpRoom1Width[ROOM1_CURTAINLEFT] = 124;
                bmpRoom1Height[ROOM1_CURTAINLEFT] = 184;

                bmpRoom1X[ROOM1_CURTAINRIGHT] = 634;
                bmpRoom1Y[ROOM1_CURTAINRIGHT] = 19;
                bmpRoom1XAdj[ROOM1_CURTAINRIGHT] = 0;
                bmpRoom1YAdj[ROOM1_CURTAINRIGHT] = 0;
                bmpRoom1Width[ROOM1_CURTAINRIGHT] = 124;
                bmpRoom1Height[ROOM1_CURTAINRIGHT] = 184;

                bmpRoom1X[ROOM1_CURTAINTOP] = 418;
                bmpRoom1Y[ROOM1_CURTAINTOP] = 9;
                bmpRoom1XAdj[ROOM1_CURTAINTOP] = 0;
                bmpRoom1YAdj[ROOM1_CURTAINTOP] = 0;
                bmpRoom1Width[ROOM1_CURTAINTOP] = 340;
                bmpRoom1Height[ROOM1_CURTAINTOP] = 63;

                bmpRoom1X[ROOM1_CHAIR] = 259;
                bmpRoom1Y[ROOM1_CHAIR] = 128;
                bmpRoom1XAdj[ROOM1_CHAIR] = 0;
                bmpRoom1YAdj[ROOM1_CHAIR] = 0;
                bmpRoom1Width[ROOM1_CHAIR] = 263;
                bmpRoom1Height[ROOM1_CHAIR] = 295;

                bmpRoom1X[ROOM1_VASE] = 604;
                bmpRoom1Y[ROOM1_VASE] = 115;
                bmpRoom1XAdj[ROOM1_VASE] = -60;
                bmpRoom1YAdj[ROOM1_VASE] = 0;
                bmpRoom1Width[ROOM1_VASE] = 154;
                bmpRoom1Height[ROOM1_VASE] = 184;

                bmpRoom1X[ROOM1_COATRACK] = 69;
                bmpRoom1Y[ROOM1_COATRACK] = 19;
                bmpRoom1XAdj[ROOM1_COATRACK] = 0;
                bmpRoom1YAdj[ROOM1_COATRACK] = 0;
                bmpRoom1Width[ROOM1_COATRACK] = 169;
                bmpRoom1Height[ROOM1_COATRACK] = 404;

                bmpRoom1X[ROOM1_BLUECOAT] = 69;
                bmpRoom1Y[ROOM1_BLUECOAT] = 82;
                bmpRoom1XAdj[ROOM1_BLUECOAT] = -60;
                bmpRoom1YAdj[ROOM1_BLUECOAT] = 0;
                bmpRoom1Width[ROOM1_BLUECOAT] = 113;
                bmpRoom1Height[ROOM1_BLUECOAT] = 233;

                bmpRoom1X[ROOM1_YELLOWCOAT] = 144;
                bmpRoom1Y[ROOM1_YELLOWCOAT] = 104;
                bmpRoom1XAdj[ROOM1_YELLOWCOAT] = 60;
                bmpRoom1YAdj[ROOM1_YELLOWCOAT] = 0;
                bmpRoom1Width[ROOM1_YELLOWCOAT] = 94;
                bmpRoom1Height[ROOM1_YELLOWCOAT] = 192;

                bmpRoom1X[ROOM1_HAT] = 106;
                bmpRoom1Y[ROOM1_HAT] = 19;
                bmpRoom1XAdj[ROOM1_HAT] = 0;
                bmpRoom1YAdj[ROOM1_HAT] = -60;
                bmpRoom1Width[ROOM1_HAT] = 113;
                bmpRoom1Height[ROOM1_HAT] = 70;

                bmpRoom1X[ROOM1_GLASS] = 513;
                bmpRoom1Y[ROOM1_GLASS] = 194;
                bmpRoom1XAdj[ROOM1_GLASS] = 50;
                bmpRoom1YAdj[ROOM1_GLASS] = 0;
                bmpRoom1Width[ROOM1_GLASS] = 91;
                bmpRoom1Height[ROOM1_GLASS] = 110;

                bmpRoom1X[ROOM1_RUG] = 132;
                bmpRoom1Y[ROOM1_RUG] = 423;
                bmpRoom1XAdj[ROOM1_RUG] = 0;
                bmpRoom1YAdj[ROOM1_RUG] = 50;
                bmpRoom1Width[ROOM1_RUG] = 668;
                bmpRoom1Height[ROOM1_RUG] = 57;

                bmpRoom1X[ROOM1_BOOTS] = 69;
                bmpRoom1Y[ROOM1_BOOTS] = 335;
                bmpRoom1XAdj[ROOM1_BOOTS] = -60;
                bmpRoom1YAdj[ROOM1_BOOTS] = 0;
                bmpRoom1Width[ROOM1_BOOTS] = 125;
                bmpRoom1Height[ROOM1_BOOTS] = 105;

                bmpRoom1X[ROOM1_BOOK] = 329;
                bmpRoom1Y[ROOM1_BOOK] = 209;
                bmpRoom1XAdj[ROOM1_BOOK] = 0;
                bmpRoom1YAdj[ROOM1_BOOK] = -60;
                bmpRoom1Width[ROOM1_BOOK] = 89;
                bmpRoom1Height[ROOM1_BOOK] = 106;

                // pick a random hiding spot to start placing the chicks from
                int tmpHideStart = generator.nextInt(60) + 30;
                // Walks the objects in a cycle, counting steps in i, and takes the first hiding
                // place reached after more than tmpHideStart steps (tmpHideStart is 30..89).
                // Example: with tmpHideStart 40, i reaches 41 at j = 41 mod 18 = 5, the left
                // curtain. That is a hiding place, so the chicks start there.
                int tmpStart = -1;
                j = 0;
                i = 0;
                while (tmpStart == -1) {
                    if (hideLocations[j] == 1 && i > tmpHideStart) {
                        tmpStart = j;
                        break;
                    }
                    i++;
                    j++;
                    if (j == mRoomObjects) {
                        j = 0;
                    }
                }
                j = tmpStart;
                // Places chicks 0..4 on the next five hiding places from tmpStart, wrapping at the
                // end. Continuing the example, from 5 they go behind the left curtain, right
                // curtain, chair, vase and blue coat (indices 5, 6, 8, 9, 11). Twelve hiding
                // places exist, so the loop always finds five.
                for (i = 0; i < 5; ) {
                    if (hideLocations[j] == 1) {
                        hiddenLocations[j] = i;
                        ChicSprite[i].setXY(hideLocX[j] * globalMultiplierWidth,
                                hideLocY[j] * globalMultiplierHeight);
                        i++;
                    }
                    j++;
                    if (j == mRoomObjects) {
                        j = 0;
                    }
                }
            }
        }

        /**
         * Marks the thread as running.
         */

        public void doStart() {
            synchronized (mSurfaceHolder) {
                setRunning(true);
            }
        }

        @Override
        public void run() {
            // Draws one frame and schedules the next. When mRun is false nothing is drawn or
            // posted, and the loop stays stopped until surfaceCreated posts it again.
            if (mRun) {
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        // Game logic advances only in play mode; the other screens are drawn but
                        // not updated.
                        if (mGameMode == GAME_MODE_PLAY) {
                            if (mGameIs == GAME_IS_FIND) {
                                gameLoop_Find();
                            } else if (mGameIs == GAME_IS_MATCH) {
                                gameLoop_Match();
                            } else if (mGameIs == GAME_IS_COLORS) {
                                gameLoop_Colors();
                            }
                        }
                        // Do this every frame
                        if (mGameIs == GAME_IS_FIND) {
                            // Each draw method paints straight onto the surface canvas c, because
                            // its parameter ca hides the field of that name, and returns cs, the
                            // back-buffer bitmap.
                            bmpCanvas = doDrawNewBitmap_Find(c);
                        } else if (mGameIs == GAME_IS_MATCH) {
                            bmpCanvas = doDrawNewBitmap_Match(c);
                        } else if (mGameIs == GAME_IS_COLORS) {
                            bmpCanvas = doDrawNewBitmap_Colors(c);
                        }
                        // doDraw then draws that back buffer over the surface at 0,0.
                        doDraw(c);
                        // The next frame is queued mDelay ms after this one finishes drawing, so
                        // the real period is mDelay plus the drawing time.
                        mHandler.postDelayed(this, mDelay);
                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        public void gameLoop_Match() {
            synchronized (mSurfaceHolder) {
                beginTime = System.currentTimeMillis();
                // The pair is judged only when two cards are up and more than 1300 ms have passed
                // since the second was turned (gameTouched_Match sets startTime), so both faces
                // stay visible for that long.
                if (flipCount == 2 && beginTime - startTime > 1300) {
                    flipOK = true;
                    flipCount = 0;
                    // A match marks both slots found, which removes them from the board in
                    // doDrawNewBitmap_Match; finding the fourth match ends the game.
                    if (cards[cardFlipped_1] == cards[cardFlipped_2]) {
                        cardfound[cardFlipped_1] = true;
                        cardfound[cardFlipped_2] = true;
                        boolean allFound = true;
                        for (i = 0; i < 8; i++) {
                            if (!cardfound[i]) {
                                allFound = false;
                                break;
                            }
                        }
                        if (allFound) {
                            mGameOver = true;
                            playSound(SOUND_WIN);
                            setGameMode(GAME_MODE_GAMEOVER);
                        } else {
                            playSound(SOUND_FOUNDMATCH);
                        }
                        cardFlipped_1 = -1;
                        cardFlipped_2 = -2;
                        return;
                    } else {
                        // A mismatch turns both cards face down again.
                        cardflipped[cardFlipped_1] = false;
                        cardflipped[cardFlipped_2] = false;
                        cardFlipped_1 = -1;
                        cardFlipped_2 = -2;
                    }
                }
            }
        }

        public void gameLoop_Colors() {
            synchronized (mSurfaceHolder) {
                beginTime = System.currentTimeMillis();

                // Animates the chick sprite on every frame, whether or not it is moving.
                ChicSprite[0].Update(beginTime);
                // While popping is not allowed the balloons are moving: either rising to their
                // stop heights or, with mLeaving set, floating up to -200 after the last wanted
                // balloon has popped.
                if (!mCanPop) {
                    boolean okPop = true;
                    for (i = 0; i < 4; i++) {
                        if ((!mLeaving && balloonY[i] > balloonTopY[i])
                                || (mLeaving && balloonY[i] > -200)) {
                            if (!balloonpopped[i]) {
                                // Popped balloons stay where they are; only unpopped ones move,
                                // and any movement in this frame keeps okPop false.
                                balloonY[i] += balloonVelocity;
                                // While rising, the chick rides 50 base units right of and below
                                // its balloon's corner; once the balloons are leaving it is moved
                                // separately, further down.
                                if (i == chickBalloon && !mLeaving) {
                                    ChicSprite[0].setXY(
                                            (balloonX[chickBalloon] + 50)
                                                    * globalMultiplierWidth,
                                            (balloonY[chickBalloon] + 50)
                                                    * globalMultiplierHeight);
                                }
                                okPop = false;
                            }
                        }
                    }
                    // When the balloons are leaving, the round also waits until the chick has
                    // climbed above -65 scaled units.
                    if (mLeaving) {
                        if (ChicSprite[0].getYPos() > -65 * globalMultiplierHeight) {
                            okPop = false;
                        }
                    }
                    // With nothing moving, popping is allowed; if the balloons were leaving, this
                    // round is over and the next colour begins.
                    if (okPop) {
                        mCanPop = true;
                        if (mLeaving) {
                            // Advances to the next colour, wrapping from 3 to 0. Example: starting
                            // on green (2), the rounds go 2, 3, 0, 1; returning to 2 with
                            // mTimesAround 0 starts a second lap 2, 3, 0, 1, and the next return
                            // to 2 wins. Each colour is therefore played twice, eight rounds in
                            // all.
                            mOnColor++;
                            if (mOnColor == 4) {
                                mOnColor = 0;
                            }
                            if (mOnColor == mStartColor) {
                                if (mTimesAround == 0) {
                                    mTimesAround++;
                                    resetColors();
                                } else {
                                    playSound(SOUND_WIN);
                                    mGameOver = true;
                                    setGameMode(GAME_MODE_GAMEOVER);
                                }
                            } else {
                                resetColors();
                            }
                            // Names the new colour aloud unless the game has just ended.
                            if (!mGameOver) {
                                if (mOnColor == YELLOW_BALLOON) {
                                    playSound(SOUND_YELLOW);
                                } else if (mOnColor == RED_BALLOON) {
                                    playSound(SOUND_RED);
                                } else if (mOnColor == BLUE_BALLOON) {
                                    playSound(SOUND_BLUE);
                                } else if (mOnColor == GREEN_BALLOON) {
                                    playSound(SOUND_GREEN);
                                }
                            }
                        }
                    }
                }

                // A popped balloon shows its burst image for 200 ms and then disappears.
                for (i = 0; i < 4; i++) {
                    if (balloonpopping[i] && beginTime - balloonpoppingTime[i] > 200) {
                        balloonpopping[i] = false;
                    }
                }

                // After its balloon pops, the chick rises 3 units per frame until it is above -65
                // scaled units, which gameLoop_Colors waits for before starting the next round.
                if (balloonpopped[chickBalloon]
                        && ChicSprite[0].getYPos() > -65 * globalMultiplierHeight) {
                    ChicSprite[0].setXY(ChicSprite[0].getXPos(), ChicSprite[0]
                            .getYPos() - 3);
                }
            }
        }

        public void gameLoop_Find() {
            synchronized (mSurfaceHolder) {
                beginTime = System.currentTimeMillis();

                // Animates only the chicks whose hiding object has been moved aside.
                for (i = 0; i < mRoomObjects; i++) {
                    if (mOnRoom == 1 && mOnObjectMoved[i]
                            && hiddenLocations[i] >= 0) {
                        ChicSprite[hiddenLocations[i]].Update(beginTime);
                    }
                }

                // Hint timer: once more than 3000 ms have passed since startTime and no stars are
                // showing, stars start over the lowest-index unmoved object that hides a chick.
                // startTime is reset here, on each object move and when the game starts.
                if (mFoundCount < 5) {
                    if (beginTime - startTime > 3000) {
                        if (!mAnimateStars) {
                            startTime = beginTime;
                            StarSprite.restart();
                            for (i = 0; i < mRoomObjects; i++) {
                                if (mOnRoom == 1 && !mOnObjectMoved[i]
                                        && hiddenLocations[i] >= 0) {
                                    StarSprite.setXY(hideLocX[i]
                                            * globalMultiplierWidth,
                                            hideLocY[i] * globalMultiplierHeight);
                                    break;
                                }
                            }
                            mAnimateStars = true;
                            // Returning skips this frame's star update; after this the stars keep
                            // running until a chick is found.
                            return;
                        }
                    }
                    if (mAnimateStars) {
                        StarSprite.Update(beginTime);
                    }
                }
            }
        }

        public void saveGame() {
            synchronized (mSurfaceHolder) {
                // Whatever the game state, the saved string is always "0,0,0".
                mstr = "0,0,0";
                saveGameNow();
            }
        }

        public void clearSaveGame() {
            synchronized (mSurfaceHolder) {
                SharedPreferences settings = mContext.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // commit writes synchronously, so the caller blocks while it still holds the
                // surface lock.
                editor.putString("SAVE_GAME", "");
                // Save the new preferences
                editor.commit();
            }
        }

        public void saveGameNow() {
            synchronized (mSurfaceHolder) {
                SharedPreferences settings = mContext.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("SAVE_GAME", mstr);
                // Save the new preferences
                editor.commit();
            }
        }

        /**
         * Function to play a sound.
         * 
         * @param sound The sound that should be played, sound must be loaded
         *            into the hashmap first.
         */
        public void playSound(int sound) {
            synchronized (mSurfaceHolder) {
                // Does nothing while sounds are switched off through setSounds.
                if (mPlaySounds) {
                    AudioManager mgr = (AudioManager) getContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    int streamVolume = mgr
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    soundPool.play(soundPoolMap.get(sound), streamVolume,
                            streamVolume, 1, 0, 1f);
                }
            }
        }

        /**
         * Pauses the animation.
         */
        public void setPaused(boolean which) {
            synchronized (mSurfaceHolder) {
                mPaused = which;
            }
        }

        /**
         * Shows a message on the screen that requires a response.
         * 
         * @param Title - The title for the dialog
         * @param Message - The message body
         * @param Button1 - The text for the first button
         * @param Button2 - The text for the second button
         */
        public void showMessage(String Title, String Message, String Button1,
                String Button2) {
            synchronized (mSurfaceHolder) {
                // mShowingMessage allows only one dialog at a time; either button clears it.
                if (!mShowingMessage) {
                    mShowingMessage = true;
                    new AlertDialog.Builder(mContext)
                            .setTitle(Title)
                            .setMessage(Message)
                            .setPositiveButton(Button1,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mShowingMessage = false;
                                        }
                                    })
                            .setNegativeButton(Button2,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mShowingMessage = false;
                                        }
                                    }).show();
                }
            }
        }

        /**
         * Sets the current game mode.
         * 
         * @see #getGameMode()
         * @param mode
         */
        public void setGameMode(int mode) {
            synchronized (mSurfaceHolder) {
                setGameModePT(mode);
            }
        }

        public void setGameModePT(int mode) {
            synchronized (mSurfaceHolder) {
                // Each screen swaps in its own background. The old bitmap is recycled first, and
                // both steps happen under the lock the draw methods also hold. High-score mode
                // keeps the current background.
                if (mode == GAME_MODE_SPLASHSCREEN) {
                    mBackgroundImage.recycle();
                    Calendar cal = new GregorianCalendar();
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int year = cal.get(Calendar.YEAR);
                    if (month == 1 && day == 1 && year == 2009) {
                        mBackgroundImage = scaleBitmap(R.drawable.splashscreen);
                    } else {
                        mBackgroundImage = scaleBitmap(R.drawable.splashscreen);
                    }
                } else if (mode == GAME_MODE_PLAY) {
                    mBackgroundImage.recycle();
                    if (mGameIs == GAME_IS_FIND) {
                        mBackgroundImage = scaleBitmap(R.drawable.room1bg);
                    } else if (mGameIs == GAME_IS_MATCH) {
                        mBackgroundImage = scaleBitmap(R.drawable.matchbg);
                    } else if (mGameIs == GAME_IS_COLORS) {
                        mBackgroundImage = scaleBitmap(R.drawable.colorsbg);
                    }
                } else if (mode == GAME_MODE_HELPSCREEN) {
                    // The help screens speak instructions for the find and match games; the colour
                    // game's help screen is silent.
                    mBackgroundImage.recycle();
                    if (mGameIs == GAME_IS_FIND) {
                        playSound(SOUND_FINDCHICKS);
                        mBackgroundImage = scaleBitmap(R.drawable.howtoplay);
                    } else if (mGameIs == GAME_IS_MATCH) {
                        playSound(SOUND_FINDALLMATCHES);
                        mBackgroundImage = scaleBitmap(R.drawable.howtoplaymatch);
                    } else if (mGameIs == GAME_IS_COLORS) {
                        mBackgroundImage = scaleBitmap(R.drawable.howtoplaycolors);
                    }
                } else if (mode == GAME_MODE_GAMEOVER) {
                    mBackgroundImage.recycle();
                    if (mGameIs == GAME_IS_FIND) {
                        mBackgroundImage = scaleBitmap(R.drawable.gameover);
                    } else if (mGameIs == GAME_IS_MATCH) {
                        mBackgroundImage = scaleBitmap(R.drawable.gameovermatch);
                    } else if (mGameIs == GAME_IS_COLORS) {
                        mBackgroundImage = scaleBitmap(R.drawable.gameovercolors);
                    }
                }
                // mGameMode changes only after the background has been replaced, so the next frame
                // draws the matching image.
                mGameMode = mode;
            }
        }

        /**
         * The current screen: one of the GAME_MODE_* values, or -1 right after construction.
         */
        private int mGameMode;

        /**
         * Gets the current game mode.
         * 
         * @see #setGameMode(int)
         * @return the current game mode
         */
        public int getGameMode() {
            synchronized (mSurfaceHolder) {
                return mGameMode;
            }
        }

        public boolean getFirstRun() {
            synchronized (mSurfaceHolder) {
                return mFirstRun;
            }
        }

        public void setFirstRun(boolean which) {
            synchronized (mSurfaceHolder) {
                mFirstRun = which;
            }
        }

        public void setLoadMarket(boolean which) {
            synchronized (mSurfaceHolder) {
                mLoadMarket = which;
            }
        }

        /**
         * These music methods only set or read flags; no code in this class starts or stops music.
         */
        public void startMusic() {
            synchronized (mSurfaceHolder) {
                mStartMusic = true;
            }
        }

        /**
         * Clears mStartMusic rather than setting mStopMusic; mStopMusic changes only through
         * setStopMusic.
         */
        public void stopMusic() {
            synchronized (mSurfaceHolder) {
                mStartMusic = false;
            }
        }

        public void unsetMusic() {
            synchronized (mSurfaceHolder) {
                mSetMusic = false;
            }
        }

        public boolean getSetMusic() {
            synchronized (mSurfaceHolder) {
                return mSetMusic;
            }
        }

        public boolean getStartMusic() {
            synchronized (mSurfaceHolder) {
                return mStartMusic;
            }
        }

        public void setStartMusic(boolean which) {
            synchronized (mSurfaceHolder) {
                mStartMusic = which;
            }
        }

        public boolean getStopMusic() {
            synchronized (mSurfaceHolder) {
                return mStopMusic;
            }
        }

        public void setStopMusic(boolean which) {
            synchronized (mSurfaceHolder) {
                mStopMusic = which;
            }
        }

        public boolean getMusic() {
            synchronized (mSurfaceHolder) {
                SharedPreferences settings = mContext.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                // Re-reads the saved choice, defaulting to true, and caches it in mPlayMusic.
                mPlayMusic = settings.getBoolean("MUSIC", true);
                return mPlayMusic;
            }
        }

        public void setMusic(boolean which) {
            synchronized (mSurfaceHolder) {
                mPlayMusic = which;
                SharedPreferences settings = mContext.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("MUSIC", which);
                editor.commit();
            }
        }

        public boolean getSounds() {
            synchronized (mSurfaceHolder) {
                return mPlaySounds;
            }
        }

        public void setSounds(boolean which) {
            synchronized (mSurfaceHolder) {
                // Saves the choice under "SOUNDS"; playSound checks mPlaySounds on every call.
                mPlaySounds = which;
                SharedPreferences settings = mContext.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("SOUNDS", which);
                editor.commit();
            }
        }

        /**
         * Used to signal the thread whether it should be running or not.
         * Passing true allows the thread to run; passing false will shut it
         * down if it's already running. Calling start() after this was most
         * recently called with false will result in an immediate shutdown.
         * 
         * @param b true to run, false to shut down
         */
        public void setRunning(boolean b) {
            synchronized (mSurfaceHolder) {
                mRun = b;
            }
        }

        public double roundTwoDecimals(double d) {
            synchronized (mSurfaceHolder) {
                // Example: 3.14159 formats to "3.14" and parses back to 3.14, while 2.0 formats to
                // "2". DecimalFormat rounds half-even and uses the root locale's symbols, so the
                // decimal separator is always the point that Double.valueOf reads.
                DecimalFormat twoDForm = new DecimalFormat("#.##",
                        DecimalFormatSymbols.getInstance(Locale.ROOT));
                return Double.valueOf(twoDForm.format(d));
            }
        }

        public Bitmap scaleBitmap(int whichBmp) {
            synchronized (mSurfaceHolder) {
                // Decodes without density scaling (see options), then resizes by the global
                // multipliers with filtering. Example: with multipliers 1.6 and 1.5, a 100x60
                // image becomes 160x90; the int casts truncate, so a width of 99 gives 158.4 and
                // then 158.
                Bitmap bmpDecoded = BitmapFactory.decodeResource(
                        getResources(), whichBmp, options);
                // Scale Bitmap
                int oldWidth = bmpDecoded.getWidth();
                int oldHeight = bmpDecoded.getHeight();

                int newWidth = (int) (bmpDecoded.getWidth() * globalMultiplierWidth);
                int newHeight = (int) (bmpDecoded.getHeight() * globalMultiplierHeight);

                float scaleWidth = ((float) newWidth) / oldWidth;
                float scaleHeight = ((float) newHeight) / oldHeight;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                return Bitmap
                        .createBitmap(bmpDecoded, 0, 0, oldWidth,
                                oldHeight, matrix, true);
            }
        }

        public boolean getLoadMarket() {
            synchronized (mSurfaceHolder) {
                return mLoadMarket;
            }
        }

        public void startNewGame() {
            synchronized (mSurfaceHolder) {
                // Each game clears the shared flags and then resets its own state. mTouchedUp is
                // cleared so that the press which left the help screen is not also taken as a move
                // in the game.
                if (mGameIs == GAME_IS_FIND) {
                    mPaused = false;
                    mGameOver = false;
                    mShowingMessage = false;
                    mTouchedUp = false;
                    mAnimateStars = false;
                    mWrongBalloon = -1;
                    resetFind();
                } else if (mGameIs == GAME_IS_MATCH) {
                    mPaused = false;
                    mGameOver = false;
                    mShowingMessage = false;
                    mTouchedUp = false;
                    mAnimateStars = false;
                    flipOK = true;
                    flipCount = 0;
                    resetCards();
                } else if (mGameIs == GAME_IS_COLORS) {
                    mPaused = false;
                    mGameOver = false;
                    mShowingMessage = false;
                    mTouchedUp = false;
                    mAnimateStars = false;
                    // The colour game starts on a random colour and names it aloud; mTimesAround 0
                    // marks the first lap.
                    mOnColor = generator.nextInt(4);
                    mStartColor = mOnColor;
                    mTimesAround = 0;
                    resetColors();
                    if (mOnColor == YELLOW_BALLOON) {
                        playSound(SOUND_YELLOW);
                    } else if (mOnColor == RED_BALLOON) {
                        playSound(SOUND_RED);
                    } else if (mOnColor == BLUE_BALLOON) {
                        playSound(SOUND_BLUE);
                    } else if (mOnColor == GREEN_BALLOON) {
                        playSound(SOUND_GREEN);
                    }
                }
                // startTime anchors the hint timer of the find game.
                startTime = System.currentTimeMillis();
                setGameMode(GAME_MODE_PLAY);
            }
        }

        public void gameTouched_Find(int x, int y) {
            synchronized (mSurfaceHolder) {
                int tmpOnObject = -1;
                // Once all five chicks are found, the next press after a lift ends the game.
                if (mFoundCount == 5 && mTouchedUp) {
                    playSound(SOUND_FOUNDCHICKS);
                    setGameMode(GAME_MODE_GAMEOVER);
                } else if (mFoundCount < 5) {
                    // Objects are tested from the highest index down, the reverse of the drawing
                    // order, so the object drawn on top wins. Positions are in base units and are
                    // compared with x and y as passed in.
                    for (i = mRoomObjects - 1; i >= 0; i--) {
                        if (mOnRoom == 1 && x >= bmpRoom1X[i]
                                && y >= bmpRoom1Y[i]
                                && x <= bmpRoom1X[i] + bmpRoom1Width[i]
                                && y <= bmpRoom1Y[i] + bmpRoom1Height[i]
                                && bmpIsStatic[i] == 0 && mOnObject != i) {
                            // the light and the switch toggle together
                            if (mOnObjectMoved[i] && (i == ROOM1_LIGHT || i == ROOM1_SWITCH)) {
                                // The light and the switch have zero offsets, so these position
                                // lines leave them in place; tapping either one toggles both moved
                                // flags and mLightsOff together.
                                bmpRoom1X[i] = bmpRoom1X[i] - bmpRoom1XAdj[i];
                                bmpRoom1Y[i] = bmpRoom1Y[i] - bmpRoom1YAdj[i];
                                mOnObjectMoved[ROOM1_LIGHT] = false;
                                mOnObjectMoved[ROOM1_SWITCH] = false;
                                mLightsOff = false;
                            } else if (!mOnObjectMoved[i] && (i == ROOM1_LIGHT || i == ROOM1_SWITCH)) {
                                bmpRoom1X[i] = bmpRoom1X[i] - bmpRoom1XAdj[i];
                                bmpRoom1Y[i] = bmpRoom1Y[i] - bmpRoom1YAdj[i];
                                mOnObjectMoved[ROOM1_LIGHT] = true;
                                mOnObjectMoved[ROOM1_SWITCH] = true;
                                mLightsOff = true;
                            } else if (!mOnObjectMoved[i]) {
                                // Any other object moves once, by its offsets, and stays moved;
                                // tapping it again changes nothing but still uses up the press.
                                bmpRoom1X[i] = bmpRoom1X[i] + bmpRoom1XAdj[i];
                                bmpRoom1Y[i] = bmpRoom1Y[i] + bmpRoom1YAdj[i];
                                mOnObjectMoved[i] = true;
                                // Restarts the hint timer from the current frame's time.
                                startTime = beginTime;

                                // A chick behind the object counts as found and stops the hint
                                // stars.
                                if (hiddenLocations[i] >= 0) {
                                    mFoundCount++;
                                    mAnimateStars = false;
                                }

                                if (mFoundCount == 5) {
                                    playSound(SOUND_YAY);
                                }
                            }
                            // A lift is needed before the next move, so holding or dragging a
                            // finger moves at most one object.
                            mTouchedUp = false;
                            break;
                        }
                    }
                    if (tmpOnObject >= 0) {
                        mOnObject = tmpOnObject;
                    }
                }
            }
        }

        public void gameTouched_Match(int x, int y) {
            synchronized (mSurfaceHolder) {
                // Presses are ignored while two turned cards are waiting to be judged.
                if (flipOK && flipCount < 2) {
                    for (i = 0; i < 8; i++) {
                        // A card's hit box is 177x219 base units from its corner.
                        if (x >= cardX[i] && y >= cardY[i]
                                && x <= cardX[i] + 177 && y <= cardY[i] + 219) {
                            // Found or already-turned cards are skipped and the search goes on.
                            if (!cardfound[i] && !cardflipped[i]) {
                                cardflipped[i] = true;
                                if (flipCount == 0) {
                                    cardFlipped_1 = i;
                                } else {
                                    cardFlipped_2 = i;
                                }
                                flipCount++;

                                // The second card starts the 1300 ms viewing delay checked in
                                // gameLoop_Match.
                                if (flipCount == 2) {
                                    startTime = System.currentTimeMillis();
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }

        public void gameTouched_Colors(int x, int y) {
            synchronized (mSurfaceHolder) {
                // Presses are ignored while the balloons are moving.
                if (mCanPop) {
                    for (i = 0; i < 4; i++) {
                        // Balloons are checked in slot order. The first wanted-colour balloon
                        // under the finger pops and ends the search; a wrong-colour hit only sets
                        // mWrongBalloon and the search continues, so overlapping balloons are
                        // handled. Example: at rest height 140, balloon 0 spans x 45..195 and y
                        // 140..310.
                        if (!balloonpopped[i] && x >= balloonX[i]
                                && y >= balloonY[i]
                                && x <= balloonX[i] + BALLOON_WIDTH
                                && y <= balloonY[i] + BALLOON_HEIGHT) {
                            if (balloons[i] == mOnColor) {
                                balloonpopped[i] = true;
                                balloonpopping[i] = true;
                                balloonpoppingTime[i] = System.currentTimeMillis();
                                playSound(SOUND_POP);
                                break;
                            } else {
                                mWrongBalloon = i;
                            }
                        }
                    }
                    // Once no unpopped balloon of the wanted colour is left, the round ends: the
                    // remaining balloons float away and gameLoop_Colors moves on to the next
                    // colour.
                    boolean allGone = true;
                    for (i = 0; i < 4; i++) {
                        if (!balloonpopped[i] && balloons[i] == mOnColor) {
                            allGone = false;
                            break;
                        }
                    }
                    if (allGone) {
                        mLeaving = true;
                        mCanPop = false;
                    }
                }
            }
        }

        public void touchUpXY(float mX, float mY) {
            synchronized (mSurfaceHolder) {
                // A lift re-arms play touches in every game; in the colour game it also restores a
                // shrunken wrong balloon to full size.
                if (mGameIs == GAME_IS_FIND) {
                    mTouchedUp = true;
                    mPaused = false;
                } else if (mGameIs == GAME_IS_MATCH) {
                    mTouchedUp = true;
                    mPaused = false;
                } else if (mGameIs == GAME_IS_COLORS) {
                    mTouchedUp = true;
                    mPaused = false;
                    mWrongBalloon = -1;
                }
            }
        }

        public void touchDownXY(float mX, float mY) {
            synchronized (mSurfaceHolder) {
                mLoadMarket = false;
                int x = (int) mX;
                int y = (int) mY;
                // Play touches need mTouchedUp, which startNewGame clears and touchUpXY sets, so
                // the first press that counts is one made after lifting from the help screen. Any
                // press on the high-score or game-over screen returns to the splash screen, and
                // any press on the help screen starts the game.
                if (mGameMode == GAME_MODE_PLAY && mShowInstScreen == 0
                        && mTouchedUp) {
                    if (mGameIs == GAME_IS_FIND) {
                        gameTouched_Find(x, y);
                    } else if (mGameIs == GAME_IS_MATCH) {
                        gameTouched_Match(x, y);
                    } else if (mGameIs == GAME_IS_COLORS) {
                        gameTouched_Colors(x, y);
                    }
                } else if (mGameMode == GAME_MODE_HIGHSCORES) {
                    setGameMode(GAME_MODE_SPLASHSCREEN);
                } else if (mGameMode == GAME_MODE_HELPSCREEN) {
                    startNewGame();
                } else if (mGameMode == GAME_MODE_GAMEOVER) {
                    setGameMode(GAME_MODE_SPLASHSCREEN);
                } else if (mGameMode == GAME_MODE_SPLASHSCREEN) {
                    checkHotSpot(x, y);
                }
                mPaused = false;
            }
        }

        public void checkHotSpot(int x, int y) {
            synchronized (mSurfaceHolder) {
                int mWhichSpot = -1;
                // Only called on the splash screen, whose row is non-null; the first spot
                // containing the point decides.
                for (i = 0; i < HOTSPOTS[mGameMode].length; i++) {
                    if (HOTSPOTS[mGameMode] != null) {
                        if (HOTSPOTS[mGameMode][i].isHot(mGameMode, x, y)) {
                            mWhichSpot = (HOTSPOTS[mGameMode][i]
                                    .getReturnHotSpot());
                            break;
                        }
                    }
                }
                // -1, meaning no spot was hit, does nothing.
                if (mWhichSpot >= 0) {
                    completeHotSpot(mWhichSpot);
                }
            }
        }

        public void completeHotSpot(int mWhichSpot) {
            synchronized (mSurfaceHolder) {
                if (mGameMode == GAME_MODE_SPLASHSCREEN) {
                    // Picks the game, sets its frame delay in ms (find 25, match 30, colours 5)
                    // and shows its help screen. Balloons move a fixed amount per frame, so the
                    // short colour delay makes them rise quickly.
                    switch (mWhichSpot) {
                        case HS_SPLASHSCREEN_PLAYNOW_FIND:
                            mDelay = 25;
                            mGameIs = GAME_IS_FIND;
                            setGameMode(GAME_MODE_HELPSCREEN);
                            break;
                        case HS_SPLASHSCREEN_PLAYNOW_MATCH:
                            mDelay = 30;
                            mGameIs = GAME_IS_MATCH;
                            setGameMode(GAME_MODE_HELPSCREEN);
                            break;
                        case HS_SPLASHSCREEN_PLAYNOW_COLORS:
                            mDelay = 5;
                            mGameIs = GAME_IS_COLORS;
                            setGameMode(GAME_MODE_HELPSCREEN);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        public void touchMoveXY(float x, float y, boolean mOK) {
            synchronized (mSurfaceHolder) {
                if (mGameMode == GAME_MODE_PLAY && mShowInstScreen == 0
                        && mTouchedUp) {
                    // Only the find game reacts to drags.
                    if (mGameIs == GAME_IS_FIND) {
                        gameTouched_Find((int) x, (int) y);
                    } else if (mGameIs == GAME_IS_MATCH) {
                    }
                }
                mPaused = false;
            }
        }

        public void loadGameVars() {
            synchronized (mSurfaceHolder) {
                // Sizes the villian arrays to MAX_ENEMIES (10); mPlayAnim gets one extra slot, and
                // only its first 10 entries are cleared here.
                mEnemyCount = MAX_ENEMIES;
                villianX = new float[mEnemyCount];
                villianY = new float[mEnemyCount];
                villianVelX = new float[mEnemyCount];
                villianVelY = new float[mEnemyCount];
                villianDead = new float[mEnemyCount];
                mPlayAnim = new boolean[mEnemyCount + 1];

                for (i = 0; i < mEnemyCount; i++) {
                    mPlayAnim[i] = false;
                }
            }
        }

        public void resetGameVars() {
            synchronized (mSurfaceHolder) {
            }
        }

        private boolean[] mPlayAnim;
        private float[] villianX;
        private float[] villianVelX;
        private float[] villianVelY;
        private float[] villianDead;
        private float[] villianY;
        private String mPlayerName;

        public void setSurfaceSizeNew(double width, double height, float density) {
            synchronized (mSurfaceHolder) {
                Log.w("DEBUG", "width=" + width + ", height=" + height);
                // The multipliers map the 800x480 base layout onto the real surface. Example: a
                // 1280x720 surface gives 1.6 and 1.5, so a base x of 630 is drawn at 1008.
                globalMultiplierWidth = (float) (width / baseCanvasWidth);
                globalMultiplierHeight = (float) (height / baseCanvasHeight);

                canvasHeightFull = (int) (baseCanvasHeight * width / baseCanvasWidth);
                canvasWidth = (int) width;
                canvasHeight = (int) height;
                globalWidth = (int) baseCanvasWidth;
                globalHeight = (int) baseCanvasHeight;
                canvasHeightFull = (int) height;

                cs = null;
                // dstRect covers the real surface and srcRect covers the base layout.
                dstRect = new Rect();
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = canvasWidth;
                dstRect.bottom = canvasHeight;

                srcRect = new Rect();
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = (int) baseCanvasWidth;
                srcRect.bottom = (int) baseCanvasHeight;

                cs = null;
                // The back buffer stays at the 800x480 base size, while the bitmaps drawn
                // elsewhere are scaled to the real surface.
                cs = Bitmap.createBitmap((int) baseCanvasWidth,
                        (int) baseCanvasHeight, Config.ARGB_8888);
                ca = new Canvas(cs);
                bmpCanvas = cs;

                // Reloads every bitmap at the new multipliers and then shows the splash screen,
                // which is what moves mGameMode off -1.
                resetGame();
                setGameMode(GAME_MODE_SPLASHSCREEN);
            }
        }

        /**
         * Size of the reference layout; every stored coordinate in this class is in these units.
         */
        private float baseCanvasWidth = 800;
        private float baseCanvasHeight = 480;

        private int canvasHeight = 480; // size of the actual canvas height
        private int canvasHeightFull = 480; // full size of the screen height
        private int canvasWidth = 800; // size of the actual canvas width

        private Rect srcRect; // base canvas rect
        private int mOnObject = -1;

        private void doDraw(Canvas canvas) {
            synchronized (mSurfaceHolder) {
                canvas.drawBitmap(bmpCanvas, 0, 0, null);
            }
        }

        /**
         * Number of room objects and the bound of every room-object loop. Field initialisers run
         * before the constructor body, so it is already 18 when the constructor calls resetGame.
         */
        private int mRoomObjects = ROOM_1_OBJECTS;
        /**
         * Room 1 is the only room; every room-object check also tests mOnRoom == 1.
         */
        private int mOnRoom = 1;
        private boolean mPlayingMusic = false;

        /**
         * Draws the current state of the game to the Canvas that is passed in.
         */
        private Bitmap doDrawNewBitmap_Find(Canvas ca) {
            synchronized (mSurfaceHolder) {
                // Fills the base-size area with black, then draws the background at its scaled
                // size.
                ca.drawRect(0, 0, globalWidth, globalHeight, blackpaint);
                ca.drawBitmap(mBackgroundImage, 0, 0, null);
                if (mGameMode == GAME_MODE_PLAY) {
                    // Objects are drawn in index order, later ones over earlier ones.
                    for (i = 0; i < mRoomObjects; i++) {
                        if (mOnRoom == 1) {

                            // A moved object reveals its chick: the chick is drawn first and the
                            // object after it, either shifted by its offsets or, for objects with
                            // zero offsets, as its moved image.
                            if (mOnObjectMoved[i]) {
                                if (hiddenLocations[i] >= 0) {
                                    ChicSprite[hiddenLocations[i]].draw(ca);
                                }
                                if (bmpRoom1XAdj[i] == 0
                                        && bmpRoom1YAdj[i] == 0) {
                                    ca.drawBitmap(bmpRoom1_moved[i],
                                            bmpRoom1X[i] * globalMultiplierWidth,
                                            bmpRoom1Y[i]
                                                    * globalMultiplierHeight,
                                            null);
                                } else {
                                    ca.drawBitmap(bmpRoom1[i], bmpRoom1X[i]
                                            * globalMultiplierWidth, bmpRoom1Y[i]
                                            * globalMultiplierHeight, null);
                                }
                            } else {
                                ca.drawBitmap(bmpRoom1[i], bmpRoom1X[i]
                                        * globalMultiplierWidth, bmpRoom1Y[i]
                                        * globalMultiplierHeight, null);
                            }
                        }
                    }
                    // Shows the play-again button once all five chicks are found.
                    if (mFoundCount == 5) {
                        ca.drawBitmap(bmpPlayAgain, 630 * globalMultiplierWidth,
                                400 * globalMultiplierHeight, null);
                    }

                    if (mAnimateStars) {
                        StarSprite.draw(ca);
                    }
                }

                return cs;
            }
        }

        private Bitmap doDrawNewBitmap_Match(Canvas ca) {
            synchronized (mSurfaceHolder) {
                ca.drawRect(0, 0, globalWidth, globalHeight, blackpaint);
                ca.drawBitmap(mBackgroundImage, 0, 0, null);
                if (mGameMode == GAME_MODE_PLAY) {
                    for (i = 0; i < 8; i++) {
                        // Found cards are not drawn, which leaves gaps; turned cards show picture
                        // cards[i] and the others show the back.
                        if (!cardfound[i]) {
                            if (cardflipped[i]) {
                                ca.drawBitmap(bmpMatchCard[cards[i]], cardX[i]
                                        * globalMultiplierWidth, cardY[i]
                                        * globalMultiplierHeight, null);
                            } else {
                                ca.drawBitmap(bmpMatchCardBack, cardX[i]
                                        * globalMultiplierWidth, cardY[i]
                                        * globalMultiplierHeight, null);
                            }
                        }
                    }
                }
                return cs;
            }
        }

        private Bitmap doDrawNewBitmap_Colors(Canvas ca) {
            synchronized (mSurfaceHolder) {
                ca.drawRect(0, 0, globalWidth, globalHeight, blackpaint);
                ca.drawBitmap(mBackgroundImage, 0, 0, null);

                if (mGameMode == GAME_MODE_PLAY) {
                    // The chick is drawn before the balloons, so the balloons cover it.
                    ChicSprite[0].draw(ca);
                    for (i = 0; i < 4; i++) {
                        // A wrong balloon under the finger is drawn with the small image.
                        // Otherwise unpopped balloons are drawn whole, and popped ones only during
                        // their 200 ms burst.
                        if (mWrongBalloon == i) {
                            ca.drawBitmap(bmpBalloonsSmall[balloons[i]],
                                    balloonX[i] * globalMultiplierWidth,
                                    balloonY[i] * globalMultiplierHeight, null);
                        } else {
                            if (!balloonpopped[i]) {
                                ca.drawBitmap(bmpBalloons[balloons[i]],
                                        balloonX[i] * globalMultiplierWidth,
                                        balloonY[i] * globalMultiplierHeight,
                                        null);
                            } else if (balloonpopping[i]) {
                                ca.drawBitmap(bmpBalloonsPop[balloons[i]],
                                        balloonX[i] * globalMultiplierWidth,
                                        balloonY[i] * globalMultiplierHeight,
                                        null);
                            }
                        }
                    }
                    // The word image for the wanted colour, at base position (146, 410).
                    ca.drawBitmap(bmpColorWords[mOnColor], 146
                            * globalMultiplierWidth, 410
                            * globalMultiplierHeight, null);
                }

                return cs;
            }
        }
    }
}
