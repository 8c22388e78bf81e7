/*
 * Builds a Firebase Analytics parameter bundle for a tapped button, naming the button by the
 * simple class name of its context and by its label, then fetches the FirebaseAnalytics instance
 * for that context. The three overloads differ only in the button type and, for
 * TitleValueActionButton, in using the view id as the label.
 */
package link.general.utils;

import android.os.Bundle;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import link.general.ui.view.MainMenuButton;
import link.general.ui.view.TitleValueActionButton;

public class Analytics {
    public static void sendButtonTap(Button button) {
        // For an activity class MainActivity and button text Save, ITEM_ID is MainActivity.Save; a
        // wrapped context gives the wrapper's class name instead.
        String contentId = button.getContext().getClass().getSimpleName();

        String name = String.valueOf(button.getText());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentId + "." + name);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "button");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentId);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(button.getContext());
    }

    public static void sendButtonTap(MainMenuButton button) {
        String contentId = button.getContext().getClass().getSimpleName();

        String name = String.valueOf(button.getText());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentId + "." + name);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "button");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentId);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(button.getContext());
    }
    public static void sendButtonTap(TitleValueActionButton button) {
        String contentId = button.getContext().getClass().getSimpleName();

        // This overload labels the button by its numeric view id, so ITEM_NAME is a digit string,
        // or -1 when the view has no id.
        String name = String.valueOf(button.getId());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentId + "." + name);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "button");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentId);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(button.getContext());
    }

}
