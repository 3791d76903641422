/*
 * Tests the startup flow that shows a user agreement dialog and then update notes. Each dialog's
 * title and text are checked against a string resource and a bundled asset, and acceptance is
 * checked through boolean flags read straight from shared preferences. Within a test, repeated
 * start() calls see the flags saved by earlier steps, so the order of presses matters.
 */
package com.lansalia.kids1;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class UserAgreementTest extends Host {

    private String asset(String name) throws IOException {
        try (InputStream in = activity.getAssets().open(name)) {
            // The asset is decoded with the platform default charset and compared as one whole
            // string.
            return new String(in.readAllBytes());
        }
    }

    private boolean saved(String preferences, String key) {
        // Mode 0 is private mode. A missing key reads as false, so a dialog that was never
        // accepted looks the same as one that was refused.
        return activity.getSharedPreferences(preferences, 0).getBoolean(key, false);
    }

    private boolean agreementSaved() {
        return saved("eula299", "eula299.accepted");
    }

    private boolean notesSaved() {
        return saved("updates110a", "updates110a.baccepted");
    }

    private void assertDialog(int title, String asset) throws IOException {
        assertEquals(activity.getString(title), dialogTitle().toString());
        assertEquals(asset(asset), dialogText().toString());
    }

    @Test
    public void aFirstStartShowsTheAgreementAndAcceptingSavesItThenShowsTheNotes() throws Exception {
        start();
        assertDialog(R.string.eula_title, "EULA");
        press(BUTTON_POSITIVE);
        assertTrue(agreementSaved());
        assertDialog(R.string.updates_title, "UPDATES");
    }

    @Test
    public void refusingOrBackingOutOfTheAgreementFinishesTheActivity() throws Exception {
        start();
        press(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        start();
        cancel();
        assertTrue(activity.isFinishing());
        assertFalse(agreementSaved());
    }

    @Test
    public void withTheAgreementSavedTheNotesShowUntilConfirmed() throws Exception {
        start();
        press(BUTTON_POSITIVE);
        // Cancelling the notes leaves their flag unset, so the next start shows the notes again.
        cancel();
        assertFalse(notesSaved());
        start();
        assertDialog(R.string.updates_title, "UPDATES");
        press(BUTTON_POSITIVE);
        assertTrue(notesSaved());
        start();
        // With both flags saved, a start shows no dialog.
        assertNull(dialog());
    }

    @Test
    public void theMenuShowsTheAgreementAndTheNotesAgainAlthoughSaved() throws Exception {
        begin();
        select("View User Agreement");
        assertDialog(R.string.eula_title, "EULA");
        press(BUTTON_POSITIVE);
        // Accepting the agreement opened from the menu does not go on to show the notes.
        assertNull(dialog());
        select("View Updates");
        assertDialog(R.string.updates_title, "UPDATES");
    }
}
