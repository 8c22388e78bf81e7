/*
 * Callback that lets an implementer attach behavior to a given search EditText.
 */
package link.general;

import android.widget.EditText;

public interface SearchBinder {
    void onSearchBind(EditText editText);
}
