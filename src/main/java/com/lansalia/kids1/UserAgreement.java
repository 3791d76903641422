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
 * Displays the EULA ("End User License Agreement") that the user has to accept before
 * using the application. Your application should call {@link UserAgreement#show(android.app.Activity, boolean)}
 * in the onCreate() method of the first activity. If the user accepts the EULA, it will not
 * be shown again unless forced. If the user refuses, {@link android.app.Activity#finish()} is invoked
 * on your activity.
 */
class UserAgreement {

    /**
     * Callback for when the user accepts the EULA.
     */
    interface OnEulaAgreement {
        /**
         * Called when the user views the EULA and accepts the terms.
         * This method will not be invoked if the user has previously
         * accepted the EULA.
         */
        void onEulaAgreement();
    }

    /**
     * The name of the asset to display as the EULA.
     */
    private static final String GAME_ASSET_EULA = "EULA";

    /**
     * The name of the preference to save to remember that the user accepted
     * the EULA.
     */
    private static final String GAME_PREFERENCE_EULA_ACCEPTED = "eula299.accepted";

    /**
     * This is kept in step with the key's prefix by hand. Changing either name makes every user
     * accept again.
     */
    private static final String GAME_PREFERENCES_EULA = "eula299";

    /**
     * Displays the EULA if necessary, otherwise the update notes. This method should be
     * called from the onCreate() method of your main Activity. 
     *
     * @param activity The Activity to finish if the user declines the EULA. 
     * @param forced Whether to show the EULA even if already accepted.
     * @return Whether the user has agreed already. 
     */
    static boolean show(final Activity activity, boolean forced) {
        final SharedPreferences preferences =
                activity.getSharedPreferences(GAME_PREFERENCES_EULA, Activity.MODE_PRIVATE);

        boolean bAccepted = true;
        
        if (!preferences.getBoolean(GAME_PREFERENCE_EULA_ACCEPTED, false) || forced) {

            final LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Reuses the update-notes layout and its text view.
            final View eulaLayout = layoutInflater.inflate(R.layout.updatedialog, null);
            final TextView eulaText = eulaLayout.findViewById(R.id.updatedialogtext);
            eulaText.setText(loadEula(activity));
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.eula_title);
            builder.setView(eulaLayout);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                        // The order is: the flag is saved, then the update notes are offered, then
                        // the callback runs.
                        UserAgreement.accept(preferences);
                        // The update notes wait until the agreement is accepted, so on a first run
                        // the two dialogs appear one after the other. When the agreement was
                        // already accepted, the else branch shows them directly.
                        Updates.show(activity, false);
                        if (activity instanceof OnEulaAgreement) {
                            ((OnEulaAgreement)activity).onEulaAgreement();
                        }
                }
            });
            builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Refusing finishes the activity even when the agreement was forced open from
                    // the menu. Any acceptance saved earlier is left as it is.
                    UserAgreement.refuse(activity);
                }
            });
            // Backing out of the dialog counts as a refusal and finishes the activity.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    UserAgreement.refuse(activity);
                }
            });

            builder.create().show();
            // Returns false as soon as the dialog opens. Acceptance only arrives later through the
            // button handler.
            bAccepted = false;
        } else {
        	Updates.show(activity, false);
        }
        
        return bAccepted;
    }

    /**
     * Loads the specified file as a simple text file.
     *
     * @param activity The Activity on which the dialog will be shown.
     * @return The text of the file.
     */
    private static CharSequence loadEula(final Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open(GAME_ASSET_EULA)));
            String line;
            final StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // Every line, including the last, ends with '\n'.
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            // A missing asset gives empty text, and the dialog still asks for accept or refuse.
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
     * Marks the EULA as accepted for the user.
     */
    private static void accept(final SharedPreferences preferences) {
        preferences.edit().putBoolean(GAME_PREFERENCE_EULA_ACCEPTED, true).commit();
    }

    /**
     * Closes the specified activity.
     */
    private static void refuse(final Activity activity) {
        activity.finish();
    }
}
