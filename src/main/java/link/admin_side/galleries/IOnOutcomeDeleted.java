/*
 * Called after a row's remove button detaches the row, with the parent it left.
 */
package link.admin_side.galleries;

import android.view.ViewGroup;

public interface IOnOutcomeDeleted {
    void OnOutcomeDeleted(ViewGroup parent);
}
