/*
 * View contract for the progress management screen, adding push data, snapshot, achieved,
 * note-removal and child-progress callbacks to BaseOverviewContract.
 */
package link.admin_side.progress.progress_new.manage;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Applies AddToEndSingleStrategy to every method here, matching the strategy each generated state
 * command uses.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressManageContract extends BaseOverviewContract {
    void onGotPushChildData(String rawJsonResponse, long childIdOfPushedNews);
    void onSnapshotCreated();
    /**
     * The third parameter's value is stored in the state command's date field.
     */
    void showAchievedResult(String jsonString, String flexibleItemId, String noteId);

    void showAchievedError(String error);

    void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId);

    void showNoteRemovedError(String error);

    void showChildProgressResult(String rawJsonData);

    void showChildProgressError(String error);
}
