/*
 * Declares the view contract for the diary home screen, which the presenter drives: progress on
 * and off, the children list, and a pair of error and success callbacks for each diary section,
 * each taking a string. It inherits further methods from its other parent interface.
 */
package link.parent_side.diary;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * The annotation makes AddToEndSingleStrategy the default for every method, which matches the
 * strategy that each command in the generated state class passes to its constructor. Each call
 * therefore keeps only its latest queued command.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface ParentDiaryHomeView extends MvpView, ParentDiaryFeedView {
    void showProgress();
    void hideProgress();

    void showChildrenListError(String error);
    void showChildrenListSuccess(String result);

    void showDiaryBriefError(String error);
    void showDiaryBriefSuccess(String result);

    void showDiaryMediaError(String error);
    void showDiaryMediaSuccess(String result);

    void showDiaryFoodError(String error);
    void showDiaryFoodSuccess(String result);

    void showDiarySignError(String error);
    void showDiarySignSuccess(String result);

    void showDiaryAttentionError(String error);
    void showDiaryAttentionSuccess(String result);

    void showDiaryDailyError(String error);
    void showDiaryDailySuccess(String result);

    void showDiaryInvoiceError(String error);
    void showDiaryInvoiceSuccess(String result);

    void showDiaryMedicalError(String error);
    void showDiaryMedicalSuccess(String result);

    void showDiaryGeneralError(String error);
    void showDiaryGeneralSuccess(String result);

}
