package com.lansalia.kids1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Displays the update notes to the user. Once the user has confirmed them,
 * they are only shown again when forced.
 */
class Updates {

    /**
     * This names both the preferences file and the flag key. A new name finds no earlier
     * confirmation, so the notes show once more to every user.
     */
    private static final String GAME_PREFERENCES_UPDATES = "updates110a";
	/**
     * Callback for when the user confirms the update notes.
     */
    interface OnUpdatesAgreement {
        /**
         * Called when the user views the update notes and confirms them.
         */
        void onUpdatesAgreement();
    }

    /**
     * The name of the asset to display as the update notes.
     */
    private static final String GAME_ASSET_UPDATES = "UPDATES";

    /**
     * The name of the preference to save to remember that the user confirmed
     * the update notes.
     */
    private static final String GAME_PREFERENCE_UPDATES_ACCEPTED =
        GAME_PREFERENCES_UPDATES + ".baccepted";

    /**
     * Displays the update notes if they were not confirmed yet or if forced.
     *
     * @param activity The Activity on which the dialog will be shown. 
     * @param forced Whether to show the notes even if already confirmed.
     * @return Whether no dialog was shown. 
     */
    static boolean show(final Activity activity, boolean forced) {
        final SharedPreferences preferences =
                activity.getSharedPreferences(GAME_PREFERENCES_UPDATES, Activity.MODE_PRIVATE);

        boolean bAccepted = true;
            
        if (!preferences.getBoolean(GAME_PREFERENCE_UPDATES_ACCEPTED, false) || forced) {

            final LayoutInflater layoutInflater = LayoutInflater.from(activity);
            final View updatesLayout = layoutInflater.inflate(R.layout.updatedialog, null);
            final TextView updatesText = updatesLayout.findViewById(R.id.updatedialogtext);
            updatesText.setText(loadUpdates(activity));
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.updates_title);
            builder.setView(updatesLayout);
            // Cancelling closes the dialog without saving the flag, so the notes appear again on
            // the next launch.
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.updates_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                        // The flag is saved before the callback runs.
                        Updates.accept(preferences);
                        if (activity instanceof OnUpdatesAgreement) {
                            ((OnUpdatesAgreement)activity).onUpdatesAgreement();
                        }
                }
            });

            builder.create().show();
            // Returns false as soon as the dialog opens. It does not wait for the user.
            bAccepted = false;
        }
            
        return bAccepted;
    }

    /**
     * Loads the specified file as a simple text file.
     *
     * @param activity The Activity on which the dialog will be shown.
     * @return The text of the file.
     */
    private static CharSequence loadUpdates(final Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(GAME_ASSET_UPDATES)));
            String line;
            final StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // Every line, including the last, ends with '\n' whatever the asset's own line
                // endings are.
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            // A missing or unreadable asset gives empty text, and the dialog still opens.
            return "";
        } finally {
            closeFileStream(in);
        }
    }

    /**
     * Closes a stream that might be open.
     *
     * @param stream The stream to close.
     */
    private static void closeFileStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Marks the update notes as confirmed for the user.
     */
    private static void accept(final SharedPreferences preferences) {
        // commit writes synchronously, so the flag is stored before the click handler goes on to
        // the callback.
        preferences.edit().putBoolean(GAME_PREFERENCE_UPDATES_ACCEPTED, true).commit();
    }
}
