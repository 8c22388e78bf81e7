/*
 * Callback receiving a clicked AOL element together with its index.
 */
package link.general.progress_aol;

import link.general.progress_aol.models.AOLObject;

public interface ProgressTabSwitcher {
    void onAOLElementClicked(AOLObject newAol, int aolIndex);
}
