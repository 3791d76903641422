/*
 * Plays the memory game, chosen from the middle column at x 400, with 8 cards in 4 pairs. cards
 * holds each card's face, and taps go to a point inside each card taken from cardX and cardY. The
 * tests check cardflipped, cardfound, the game mode and pixels after set waits.
 */
package com.lansalia.kids1;

import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_GAMEOVER;
import static com.lansalia.kids1.GameView.GameThread.GAME_MODE_PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest extends Host {

    /**
     * TABLE shows where a found card has left; BACK is a face-down card.
     */
    private static final int TABLE = 0xFFF8E1;
    private static final int BACK = 0x37474F;

    private int[] cards;

    private void play() throws InterruptedException {
        begin();
        choose(400);
        cards = field("cards");
    }

    /**
     * The offsets 88 and 110 put the tap and the pixel read inside the card.
     */
    private int centreX(int card) {
        return ((int[]) field("cardX"))[card] + 88;
    }

    private int centreY(int card) {
        return ((int[]) field("cardY"))[card] + 110;
    }

    private void turn(int card) {
        tap(centreX(card), centreY(card));
    }

    /** The other card with the same face. */
    private int twin(int card) {
        for (int other = 0; other < 8; other++) {
            if (other != card && cards[other] == cards[card]) {
                return other;
            }
        }
        throw new AssertionError("no twin");
    }

    @Test
    public void matchingTheFourPairsEndsTheGame() throws Exception {
        play();
        boolean[] found = field("cardfound");
        for (int card = 0; card < 8; card++) {
            if (!found[card]) {
                assertEquals(GAME_MODE_PLAY, mode());
                turn(card);
                turn(twin(card));
                // 1350 ms lets a matched pair leave before the next card is turned; cards already
                // found are skipped.
                idle(1350);
            }
        }
        assertEquals(GAME_MODE_GAMEOVER, mode());
    }

    @Test
    public void aMissTurnsBackAfterASecondAndAPairLeavesTheTable() throws Exception {
        play();
        // If card 1 is card 0's twin, card 2 cannot be one too, because each face is on exactly
        // two cards.
        int miss = cards[0] == cards[1] ? 2 : 1;
        turn(0);
        turn(miss);
        // A missed pair is still face up at 1150 ms and face down by 1350 ms.
        idle(1150);
        assertTrue(((boolean[]) field("cardflipped"))[miss]);
        idle(200);
        assertFalse(((boolean[]) field("cardflipped"))[0]);
        assertEquals(BACK, pixel(centreX(miss), centreY(miss)));
        turn(0);
        turn(twin(0));
        // After 1400 ms the pair is found and the table shows where the twin was.
        idle(1400);
        assertTrue(((boolean[]) field("cardfound"))[0]);
        assertEquals(TABLE, pixel(centreX(twin(0)), centreY(twin(0))));
    }

    @Test
    public void aTapWhileTwoCardsAreUpIsIgnored() throws Exception {
        play();
        turn(0);
        turn(1);
        // Two cards are already up, so this third tap must not flip card 2.
        turn(2);
        assertFalse(((boolean[]) field("cardflipped"))[2]);
    }
}
