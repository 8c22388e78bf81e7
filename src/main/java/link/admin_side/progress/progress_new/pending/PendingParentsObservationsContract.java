/*
 * Defines the callbacks the presenter sends to the screen, on top of the progress and error
 * callbacks from BaseContract. The class-level strategy gives every method AddToEndSingleStrategy.
 */
package link.admin_side.progress.progress_new.pending;

import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsExpandable;
import link.general.ui.interfaces.BaseContract;
import link.parent_side.observe_new.ParentObservationModel;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
interface PendingParentsObservationsContract extends BaseContract {
    void onGotObservations(String rawJsonResponse);
    void onGotProgressPushData(String rawJsonResponse);
    /**
     * The deleted item and its header are passed on to the view.
     */
    void onPendingDeleted(ParentObservationModel.ProgressModelItem deletedObservation, PendingParentsObservationsExpandable header);
    void onPendingSaved();
}
