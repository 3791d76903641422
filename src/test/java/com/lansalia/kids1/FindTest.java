/*
 * Plays the find-the-chicks game, chosen from the left column at x 150, in a room of 18 objects.
 * Each test taps objects at the points in SPOT. It reads hiddenLocations, which holds a chick
 * index for each object that hides one and a negative value for the rest, along with other
 * game-thread fields. The test then checks those fields and pixels on the screen.
 */
package com.lansalia.kids1;

import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_GAMEOVER;
import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_PLAY;
import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_SPLASHSCREEN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FindTest extends Host {

    /** A point on each room object, by its index, that no other object covers. */
    private static final int[][] SPOT = {
        {263, 20}, {37, 195}, {700, 400}, {300, 80}, {590, 150}, {530, 100}, {700, 90}, {600, 40}, {470, 380},
        {680, 250}, {225, 320}, {100, 200}, {210, 200}, {160, 50}, {560, 250}, {700, 460}, {130, 400}, {370, 260}};

    /**
     * The colours read at 263,20, which is SPOT[0], when the light is on and when it is off.
     */
    private static final int LIGHT = 0xFFF59D;
    private static final int LIGHT_OFF = 0x616161;

    private void find(int object) {
        tap(SPOT[object][0], SPOT[object][1]);
    }

    private int[] hidden() {
        return field("hiddenLocations");
    }

    /** The lowest-index object that hides a chick. */
    private int firstHidden() {
        // Negative entries are objects without a chick; for {-1, -1, 3, ...} the result is 2.
        int object = 0;
        while (hidden()[object] < 0) {
            object++;
        }
        return object;
    }

    private boolean[] moved() {
        return field("mOnObjectMoved");
    }

    @Test
    public void findingTheFiveChicksEndsTheGameWithTheNextFreshTap() throws Exception {
        begin();
        choose(150);
        // Taps every hiding object except the last one, then drags away from the last one. The
        // down on it still counts as the fifth find, but the up at 400,20 does not end the game.
        int last = -1;
        for (int object = 0; object < 18; object++) {
            if (hidden()[object] >= 0) {
                if (last >= 0) {
                    find(last);
                }
                last = object;
            }
        }
        drag(SPOT[last][0], SPOT[last][1], 400, 20);
        assertEquals(5, (int) field("mFoundCount"));
        assertEquals(GAME_MODE_PLAY, mode());
        assertEquals(0x2E7D32, pixel(700, 460)); // the play-again art
        // Only a new tap at 400,20 ends the game; a tap at 400,240 after that returns to the
        // splash screen.
        tap(400, 20);
        assertEquals(GAME_MODE_GAMEOVER, mode());
        tap(400, 240);
        assertEquals(GAME_MODE_SPLASHSCREEN, mode());
    }

    @Test
    public void fiveChicksHideEachBehindAHidingSpotAndShowAnimatedWhenFound() throws Exception {
        begin();
        choose(150);
        int[] spots = field("hideLocations");
        int[] x = field("hideLocX");
        int[] y = field("hideLocY");
        Sprite[] chicks = field("ChicSprite");
        Set<Integer> found = new HashSet<>();
        for (int object = 0; object < 18; object++) {
            int chick = hidden()[object];
            if (chick >= 0) {
                // Every object that hides a chick is a hiding spot (value 1), and the chick's
                // sprite sits at that spot's hideLocX and hideLocY.
                assertEquals(1, spots[object]);
                assertEquals(x[object], chicks[chick].getXPos(), 0);
                assertEquals(y[object], chicks[chick].getYPos(), 0);
                found.add(chick);
            }
        }
        assertEquals(Set.of(0, 1, 2, 3, 4), found);
        int first = firstHidden();
        find(first);
        Set<Integer> frames = new HashSet<>();
        // Samples one point of the found chick every 50 ms for 600 ms; four different colours show
        // that its sprite moves through its frames.
        for (int i = 0; i < 12; i++) {
            frames.add(pixel(x[first] + 25, y[first] + 25));
            idle(50);
        }
        assertEquals(Set.of(0xFF6D00, 0xFF9100, 0xE65100, 0xFFAB40), frames);
    }

    @Test
    public void staticObjectsNeverMoveAndOthersMoveAsideOnlyOnce() throws Exception {
        begin();
        choose(150);
        // Objects 2, 4, 7 and 10 leave every mOnObjectMoved entry false.
        for (int object : new int[] {2, 4, 7, 10}) {
            find(object);
        }
        assertArrayEquals(new boolean[18], moved());
        // Object 9 moves aside on the first tap; after the second tap its bmpRoom1X entry is still
        // 60 less than 604, so it did not move again.
        find(9);
        find(9); // still on the vase where it was moved to
        assertEquals(604 - 60, ((int[]) field("bmpRoom1X"))[9]);
    }

    @Test
    public void theLightAndTheSwitchToggleTogether() throws Exception {
        begin();
        choose(150);
        // The switch (object 1) and the light (object 0) change their moved flags together, and
        // the pixel at the light follows them.
        find(1);
        assertTrue(moved()[0] && moved()[1]);
        assertEquals(LIGHT_OFF, pixel(263, 20));
        find(0);
        assertFalse(moved()[0] || moved()[1]);
        assertEquals(LIGHT, pixel(263, 20));
    }

    @Test
    public void starsHintAtAHidingSpotAfterThreeSecondsWithoutAFind() throws Exception {
        begin();
        choose(150);
        // No find is made for 3 s: the stars are still off at 2850 ms and on by 3050 ms.
        idle(2850);
        assertFalse(field("mAnimateStars"));
        idle(200);
        assertTrue(field("mAnimateStars"));
        int first = firstHidden();
        Sprite stars = field("StarSprite");
        // The stars sit on the lowest-index object that hides a chick, and finding it turns them
        // off.
        assertEquals(((int[]) field("hideLocX"))[first], stars.getXPos(), 0);
        assertEquals(((int[]) field("hideLocY"))[first], stars.getYPos(), 0);
        find(first);
        assertFalse(field("mAnimateStars"));
    }
}
