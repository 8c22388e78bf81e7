/*
 * Lists the screen calls that the ILP presenter makes: progress on and off, plus a result and
 * error pair for next steps, plan data, save, delete and month data, each taking the raw reply
 * body.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Sets AddToEndSingleStrategy for every method, which is why each generated command uses it.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
interface NextStepIlpManage extends MvpView {

    void showProgress();

    void hideProgress();

    void showNSDataError(String rawJsonData);

    void showNSDataResult(String rawJsonData);

    void showIlpDataError(String rawJsonData);

    void showIlpDataResult(String rawJsonData);

    void showSaveIlpError(String rawJsonData);

    void showSaveIlpResult(String rawJsonData);

    void showDeleteNSError(String rawJsonData);

    void showDeleteNSResult(String rawJsonData);

    void showIlpMonthError(String rawJsonData);

    void showIlpMonthResult(String rawJsonData, String month_name);
}
