/*
 * Runs the -Dplay script one ';'-separated action at a time, mapping each word to a Host helper.
 * After each action, show() prints a line and saves a numbered PNG; the line reports, in this
 * order of checks, a finished activity, the first line of an open dialog, or the game mode by
 * name. Blank actions are skipped, and an unknown word throws and ends the run.
 */
package com.lansalia.kids1;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The start: launches GameCoreMainActivity in its host and plays the actions given in -Dplay,
 * separated by ';': tap X,Y / drag X,Y X,Y / wait MS / back / menu TITLE / accept / refuse / ok /
 * cancel. After each it prints what a user sees and writes the screen to target/screen-N.png.
 */
public class Play extends Host {

    /**
     * Counts the screenshots so that each file name in a run is new; the start shot is screen-0.
     */
    private int mShot = 0;

    @Test
    public void play() throws Exception {
        start();
        show("start", null);
        // With no -Dplay the default "" splits into one empty action, so only the start shot is
        // taken.
        for (String action : System.getProperty("play", "").split(";")) {
            // The limit of 2 keeps the rest of the action as one argument, so "menu Sounds Are On"
            // passes a title that contains spaces.
            String[] words = action.trim().split("\\s+", 2);
            String details = null;
            switch (words[0]) {
                case "tap":
                    float[] at = point(words[1]);
                    tap(at[0], at[1]);
                    break;
                case "drag":
                    String[] points = words[1].split("\\s+");
                    float[] from = point(points[0]);
                    float[] to = point(points[1]);
                    drag(from[0], from[1], to[0], to[1]);
                    break;
                case "wait":
                    idle(Long.parseLong(words[1]));
                    break;
                case "back":
                    key(KeyEvent.KEYCODE_BACK);
                    break;
                case "menu":
                    // The menu titles are recorded before select, because selecting an item can
                    // change them.
                    details = "menu " + titles();
                    select(words[1]);
                    break;
                case "accept":
                case "ok":
                    press(AlertDialog.BUTTON_POSITIVE);
                    break;
                case "refuse":
                    press(AlertDialog.BUTTON_NEGATIVE);
                    break;
                case "cancel":
                    cancel();
                    break;
                case "":
                    // continue skips show, so an empty action, such as one after a trailing ';',
                    // writes no screenshot.
                    continue;
                default:
                    throw new IllegalArgumentException("unknown action " + action);
            }
            show(action.trim(), details);
        }
    }

    /**
     * Turns "150,300" into {150, 300}; text without a comma throws.
     */
    private static float[] point(String text) {
        String[] xy = text.split(",");
        return new float[] {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
    }

    /** Prints one line of what a user sees and writes the screen. */
    private void show(String action, String details) throws Exception {
        String sees;
        if (activity.isFinishing()) {
            sees = "activity finished";
        } else if (dialog() != null) {
            // Only the text up to the first newline is printed.
            sees = "dialog \"" + dialogTitle() + "\": " + dialogText().toString().split("\n")[0];
        } else {
            sees = "mode " + modeName();
        }
        // The path is relative to the working directory, and target must already exist for the
        // write to succeed.
        File file = new File("target/screen-" + mShot++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(action + " -> " + sees + (details == null ? "" : ", " + details)
                + "  [" + file + "]");
    }

    private String modeName() throws IllegalAccessException {
        for (Field constant : GameView.GameThread.class.getFields()) {
            // getFields lists the public constants, and getInt(null) reads a static one; the first
            // GAME_MODE_ constant whose value equals the mode gives the name, and the number
            // itself is used if none does.
            if (constant.getName().startsWith("GAME_MODE_") && constant.getInt(null) == mode()) {
                return constant.getName();
            }
        }
        return String.valueOf(mode());
    }
}
