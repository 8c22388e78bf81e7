/*
 * Declares the screen callbacks the manage presenter drives: result and error calls for child
 * progress, note removal and achievement marking, plus delivery of push child data. The annotation
 * sets AddToEndSingleStrategy for queuing these calls.
 */
package link.parent_side.progress_new.manage;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressParentManageContract extends BaseOverviewContract {
    void showChildProgressError(String error);

    void showChildProgressResult(String result);

    void showNoteRemovedError(String error);

    void showNoteRemovedResult(String result, String id);

    void showAchievedError(String error);

    void showAchievedResult(String result, String id, String date);

    void onGotPushChildData(String rawJsonResponse, long childId);
}
