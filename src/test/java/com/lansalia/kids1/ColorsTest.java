/*
 * Plays the balloon game, chosen from the splash column at x 650, through the Host helpers. Taps
 * go to a point inside a balloon, worked out from the balloonX and balloonY arrays that the game
 * thread keeps. Frames pass through until or idle, and the tests then check the thread's fields
 * and screen pixels. Each test calls play() first and waits for mCanPop before any tap that should
 * pop. Two tests write into the live balloons array, so that a chosen balloon takes a chosen
 * colour.
 */
package com.lansalia.kids1;

import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_GAMEOVER;
import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import org.junit.Test;

public class ColorsTest extends Host {

    /**
     * The background colour with alpha removed, which is how pixel reports it; seeing it at a
     * balloon's edge means the balloon is not drawn there at full size.
     */
    private static final int SKY = 0xE1F5FE;

    private void play() throws InterruptedException {
        begin();
        choose(650);
    }

    private void untilPoppable() {
        // until checks the field once per 20 ms frame and fails the test after 10 s.
        until(() -> (boolean) field("mCanPop"));
    }

    private int x(int balloon) {
        return ((int[]) field("balloonX"))[balloon];
    }

    private int y(int balloon) {
        return ((int[]) field("balloonY"))[balloon];
    }

    /**
     * The offset 75,85 from a balloon's top-left corner lands inside the balloon; the
     * wrong-balloon test touches the same point.
     */
    private void pop(int balloon) {
        tap(x(balloon) + 75, y(balloon) + 85);
    }

    private boolean popped(int balloon) {
        return ((boolean[]) field("balloonpopped"))[balloon];
    }

    @Test
    public void eightRoundsOfPoppingTheAskedColourEndTheGame() throws Exception {
        play();
        // Each round pops every balloon of the asked colour, then waits for the next round, so the
        // fields read at its top are fresh.
        for (int round = 1; round <= 8; round++) {
            assertEquals(GAME_MODE_PLAY, mode());
            untilPoppable();
            int color = field("mOnColor");
            int[] balloons = field("balloons");
            for (int balloon = 0; balloon < 4; balloon++) {
                if (balloons[balloon] == color) {
                    pop(balloon);
                    assertTrue(popped(balloon));
                }
            }
            // After rounds one to seven the wait ends on a new mOnColor; after the eighth it ends
            // when the mode leaves play.
            until(() -> mode() != GAME_MODE_PLAY || (int) field("mOnColor") != color);
        }
        assertEquals(GAME_MODE_GAMEOVER, mode());
        // The Robolectric SoundPool shadow records which sound resources were played.
        assertTrue(shadowOf((SoundPool) field("soundPool")).wasResourcePlayed(R.raw.pop));
    }

    @Test
    public void noPopWhileBalloonsRiseAndABurstShowsFor200Ms() throws Exception {
        play();
        int chick = field("chickBalloon");
        // This tap comes before mCanPop, while the balloons still rise, so it must not pop.
        pop(chick);
        assertFalse(popped(chick));
        untilPoppable();
        pop(chick);
        assertTrue(popped(chick));
        // The burst shows for between 100 and 200 ms: it is still on at 100 ms and gone at 200 ms.
        idle(100);
        assertTrue(((boolean[]) field("balloonpopping"))[chick]);
        idle(100);
        assertFalse(((boolean[]) field("balloonpopping"))[chick]);
    }

    @Test
    public void aWrongBalloonShowsSmallUntilTheFingerLifts() throws Exception {
        play();
        untilPoppable();
        // Picks a balloon other than chickBalloon and gives it (color + 1) % 4, which never equals
        // the asked colour; with color 3 it gets 0.
        int wrong = ((int) field("chickBalloon") + 1) % 4;
        int[] balloons = field("balloons");
        balloons[wrong] = ((int) field("mOnColor") + 1) % 4;
        // x + 140 is near the right edge of a full-size balloon, outside it once the balloon
        // shrinks.
        int edgeX = x(wrong) + 140;
        int edgeY = y(wrong) + 85;
        assertNotEquals(SKY, pixel(edgeX, edgeY));
        touch(MotionEvent.ACTION_DOWN, x(wrong) + 75, y(wrong) + 85);
        // The 20 ms lets a frame draw before the pixel is read.
        idle(20);
        assertEquals(SKY, pixel(edgeX, edgeY));
        touch(MotionEvent.ACTION_UP, x(wrong) + 75, y(wrong) + 85);
        idle(20);
        assertNotEquals(SKY, pixel(edgeX, edgeY));
        assertFalse(popped(wrong));
    }

    @Test
    public void aRoundEndsOnlyWhenEveryBalloonOfTheColourIsPopped() throws Exception {
        play();
        untilPoppable();
        int chick = field("chickBalloon");
        int color = field("mOnColor");
        int[] balloons = field("balloons");
        // Gives a second balloon the asked colour, so the round needs at least two pops;
        // chickBalloon is popped last, and only that pop sets mLeaving.
        balloons[(chick + 1) % 4] = color;
        for (int balloon = 0; balloon < 4; balloon++) {
            if (balloon != chick && balloons[balloon] == color) {
                pop(balloon);
                assertFalse(field("mLeaving"));
            }
        }
        pop(chick);
        assertTrue(field("mLeaving"));
    }
}
