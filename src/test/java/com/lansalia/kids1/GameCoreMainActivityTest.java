/*
 * Tests the activity around the games: window flags and a looping song at launch, and the splash
 * columns that open each game's how-to-play screen. It also covers how touches are scaled, which
 * items the options menu offers, the saved sound setting, the music toggle, the back and home
 * keys, and pausing. Each test starts through begin() from Host. pausingEndsTheProcess installs
 * ExitTrap, so that System.exit(0) throws instead of stopping the JVM.
 */
package com.lansalia.kids1;

import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_HELPSCREEN;
import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_PLAY;
import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_SPLASHSCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;

import com.lansalia.ExitTrap;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class GameCoreMainActivityTest extends Host {

    @Test
    public void startsFullScreenWithLoopingMusicOnTheSplashScreen() throws Exception {
        begin();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // mPlayer is a private field of the activity, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(R.raw.song, shadowOf(player).getSourceResId());
        assertEquals(GAME_MODE_SPLASHSCREEN, mode());
        assertEquals(0x9C27B0, pixel(400, 300)); // the splash screen's middle column is drawn
    }

    @Test
    public void framesDrawAgainWhenTheSurfaceIsCreatedAgain() throws Exception {
        begin();
        // The screen is erased to 0 between destroy and create, so the colour read afterwards must
        // come from a frame drawn after surfaceCreated.
        Surface surface = (Surface) view.getHolder();
        view.surfaceDestroyed(surface);
        screen().eraseColor(0);
        view.surfaceCreated(surface);
        idle(100);
        assertEquals(0x9C27B0, pixel(400, 300));
    }

    @Test
    public void aColumnOfTheSplashScreenOpensItsGamesHowToPlayScreen() throws Exception {
        begin();
        ShadowSoundPool sounds = shadowOf((SoundPool) field("soundPool"));
        // A tap at y 60 is above the columns and changes nothing.
        tap(400, 60);
        assertEquals(GAME_MODE_SPLASHSCREEN, mode());
        // Each row holds a column's x and the sound it should play; 0 means no sound is checked
        // for the third column.
        int[][] columns = {{150, R.raw.findchicks}, {400, R.raw.findmatches}, {650, 0}};
        for (int game = 0; game < 3; game++) {
            tap(columns[game][0], 300);
            assertEquals(GAME_MODE_HELPSCREEN, mode());
            assertEquals(game, (int) field("mGameIs"));
            if (columns[game][1] != 0) {
                assertTrue(sounds.wasResourcePlayed(columns[game][1]));
            }
            // A tap at 400,240 starts play from the how-to-play screen; back then returns to the
            // splash screen for the next column.
            tap(400, 240);
            assertEquals(GAME_MODE_PLAY, mode());
            key(KeyEvent.KEYCODE_BACK);
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h240dp-land-mdpi")
    public void touchesAreScaledOntoTheBaseScreenAndOneDownIsForwardedAGesture() throws Exception {
        begin();
        touch(MotionEvent.ACTION_DOWN, 200, 120); // 400,240 on the base screen: the match column
        assertEquals(GAME_MODE_HELPSCREEN, mode());
        assertEquals(1, (int) field("mGameIs"));
        // A second down with no up between the two leaves the help screen in place.
        touch(MotionEvent.ACTION_DOWN, 200, 120); // forwarded, it would start the game
        assertEquals(GAME_MODE_HELPSCREEN, mode());
    }

    @Test
    public void theMenuOffersItsItemsByModeAndState() throws Exception {
        begin();
        assertEquals(Arrays.asList("View User Agreement", "View Updates", "Sounds Are On", "Music Is On", "Exit"),
                titles());
        select("Sounds Are On");
        select("Music Is On");
        assertEquals(Arrays.asList("View User Agreement", "View Updates", "Sounds Are Off", "Music Is Off", "Exit"),
                titles());
        choose(150);
        // In play mode the menu offers Main Screen in place of the agreement and updates items,
        // and it keeps the sound and music states set earlier.
        assertEquals(Arrays.asList("Main Screen", "Sounds Are Off", "Music Is Off", "Exit"), titles());
        select("Main Screen");
        assertEquals(GAME_MODE_SPLASHSCREEN, mode());
        select("Exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundsOffIsSavedAndSilencesTheGame() throws Exception {
        begin();
        select("Sounds Are On");
        // The setting is stored as SOUNDS in the PREFS_NAME preferences; the read defaults to
        // true, so false proves it was written.
        assertFalse(activity.getSharedPreferences(GameCoreMainActivity.PREFS_NAME, 0).getBoolean("SOUNDS", true));
        // The left column would play findchicks; with sounds off it must stay silent.
        tap(150, 300);
        assertFalse(shadowOf((SoundPool) field("soundPool")).wasResourcePlayed(R.raw.findchicks));
    }

    @Test
    public void musicOffPausesTheSongAndMusicOnStartsItAgainFromTheBeginning() throws Exception {
        begin();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        // Three seconds of play move the song forward, so a position under 1000 ms after Music Is
        // Off shows the song started again from the beginning.
        idle(3000);
        select("Music Is On");
        assertFalse(player.isPlaying());
        select("Music Is Off");
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
    }

    @Test
    public void backGoesToTheSplashScreenAndAHomePressIsConsumed() throws Exception {
        begin();
        choose(400);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(GAME_MODE_SPLASHSCREEN, mode());
        assertFalse(activity.isFinishing());
        // onKeyDown returns true for HOME, which marks the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
    }

    @Test
    public void pausingEndsTheProcess() throws Exception {
        begin();
        SecurityManager before = System.getSecurityManager();
        // ExitTrap turns System.exit into a SecurityException carrying the status, and the finally
        // block puts back the previous security manager.
        System.setSecurityManager(new ExitTrap());
        try {
            controller.pause();
            // Reached only if pause returns without calling System.exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
