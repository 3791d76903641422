package com.lansalia.kids1;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host that the start (Play) and the tests run the game in, on Robolectric: an 800x480
 * landscape device with real pixels, the device's media decoder (media info for the song) and its
 * display surface (a holder that draws into a screen-sized bitmap). These are stand-ins of the
 * host, not of the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = Host.ShadowSurface.class,
        instrumentedPackages = "com.lansalia.kids1")
public abstract class Host {

    /** Stand-in of the display surface: lockCanvas gives a Canvas over a screen-sized bitmap. */
    @Implements(SurfaceView.class)
    public static class ShadowSurface extends ShadowSurfaceView {
        private final Surface mHolder = new Surface();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return mHolder;
        }
    }

    /** The surface's holder. */
    public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        private Bitmap mScreen;

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            if (mScreen == null) {
                DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
                mScreen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(mScreen);
        }
    }

    protected ActivityController<GameCoreMainActivity> controller;
    protected GameCoreMainActivity activity;
    protected GameView view;
    protected GameView.GameThread thread;

    /** Launches the activity as the launcher does and brings up its surface, as a device does. */
    protected void start() throws InterruptedException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(GameCoreMainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.gameview);
        thread = view.getThread();
        Surface surface = (Surface) view.getHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // The first frame draws on the game thread; later frames come through the main looper.
        thread.join();
        idle(0);
    }

    /** Starts, accepts the agreement and confirms the update notes: the splash screen. */
    protected void begin() throws InterruptedException {
        start();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Chooses the game in the splash screen's column at x and starts it from its how-to-play screen. */
    protected void choose(int x) {
        tap(x, 300);
        tap(400, 240);
    }

    /** Lets frames pass until the condition holds, for ten seconds at the most. */
    protected void until(BooleanSupplier condition) {
        for (int ms = 0; !condition.getAsBoolean(); ms += 20) {
            if (ms > 10000) {
                throw new AssertionError("still waiting after 10 s");
            }
            idle(20);
        }
    }

    /** Lets the given time pass on the main looper, and with it the game's frames and clock. */
    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected Bitmap screen() {
        return ((Surface) view.getHolder()).mScreen;
    }

    /** The colour of a screen pixel, without alpha. */
    protected int pixel(int x, int y) {
        return screen().getPixel(x, y) & 0xFFFFFF;
    }

    /** Dispatches a touch event in display pixels to the game view. */
    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A down and an up at one point, then a frame. */
    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(50);
    }

    /** A down at one point, a move to another and the up there, then a frame. */
    protected void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle(50);
    }

    protected void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(50);
    }

    /** Prepares the options menu as the activity does. */
    protected RoboMenu menu() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    protected List<String> titles() {
        RoboMenu menu = menu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Selects the item with this title in the options menu. */
    protected void select(String title) {
        RoboMenu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                idle(50);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** The dialog that is showing, or null. */
    protected AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    protected CharSequence dialogTitle() {
        return shadowOf(dialog()).getTitle();
    }

    protected CharSequence dialogText() {
        return ((TextView) dialog().findViewById(R.id.updatedialogtext)).getText();
    }

    /** Clicks a button of the dialog that is showing (AlertDialog.BUTTON_POSITIVE, ...). */
    protected void press(int button) {
        dialog().getButton(button).performClick();
        idle(50);
    }

    /** Backs out of the dialog that is showing. */
    protected void cancel() {
        dialog().onBackPressed();
        idle(50);
    }

    protected int mode() {
        return thread.getGameMode();
    }

    /** Reads a field of the game thread. */
    protected <T> T field(String name) {
        return ReflectionHelpers.getField(thread, name);
    }
}
