/*
 * A Hotspot built as Hotspot(1, 0, 30, 130, 272, 460) answers only in mode 1, for points within
 * 30..272 by 130..460 with the edges included; one pixel past any edge is out.
 */
package com.lansalia.kids1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HotspotTest extends Host {

    @Test
    public void aHotspotAnswersOnlyInItsModeWithAllFourEdgesIn() {
        Hotspot spot = new Hotspot(1, 0, 30, 130, 272, 460);
        assertTrue(spot.isHot(1, 30, 130));
        assertTrue(spot.isHot(1, 272, 460));
        assertFalse(spot.isHot(2, 100, 200));
        assertFalse(spot.isHot(1, 29, 200));
        assertFalse(spot.isHot(1, 273, 200));
        assertFalse(spot.isHot(1, 100, 129));
        assertFalse(spot.isHot(1, 100, 461));
    }
}
