/*
 * Declares the calls a screen for adding a next step must handle: showing and hiding progress, the
 * add outcome or its error, and a sample text or its error; the class-level strategy keeps only
 * the latest call of each kind for replay.
 */
package link.admin_side.progress.next_steps_new.add;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
interface NextStepAddView extends MvpView {
    void showProgress();

    void hideProgress();

    void addNSError(String someError);

    void addNSResult(boolean isSuccess);

    void showNSSampleError(String someError);

    void showNSSampleResult(String result);
}
