/*
 * Moxy view state for NextStepsParentViewContract. Each call becomes a ViewCommand that
 * viewCommands records before the call reaches the attached views, and the recorded commands are
 * replayed to a view that attaches later. Every command uses AddToEndSingleStrategy, which keeps
 * only the latest command of a given name, moved to the end of the queue. For example,
 * showProgress then hideProgress keeps both commands, so replay shows and then hides, while a
 * second showDataResult replaces the first.
 */
package link.parent_side.next_step_new;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

// Generated code from Moxy. Do not modify!
public class NextStepsParentViewContract$$State extends MvpViewState<NextStepsParentViewContract> implements NextStepsParentViewContract {
	//region showProgress
	public class ShowProgressCommand extends ViewCommand<NextStepsParentViewContract> {
		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);
		}
		@Override
		public void apply(NextStepsParentViewContract mvpView) {
			mvpView.showProgress();
		}
	}

	@Override
	public void showProgress() {
		ShowProgressCommand command = new ShowProgressCommand();
		viewCommands.beforeApply(command);
		// With no view attached, the command is already queued by beforeApply, so it still reaches
		// a view that attaches later.
		if (hasNotView()) {
			return;
		}
		for (NextStepsParentViewContract view : views) {
			view.showProgress();
		}
		// Runs only after every attached view has received the call.
		viewCommands.afterApply(command);
	}
	//endregion

	//region hideProgress
	public class HideProgressCommand extends ViewCommand<NextStepsParentViewContract> {
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}
		@Override
		public void apply(NextStepsParentViewContract mvpView) {
			mvpView.hideProgress();
		}
	}

	@Override
	public void hideProgress() {
		HideProgressCommand command = new HideProgressCommand();
		viewCommands.beforeApply(command);
		if (hasNotView()) {
			return;
		}
		for (NextStepsParentViewContract view : views) {
			view.hideProgress();
		}
		viewCommands.afterApply(command);
	}
	//endregion

	//region showDataError
	public class ShowDataErrorCommand extends ViewCommand<NextStepsParentViewContract> {
		public final String errorMessage;
		ShowDataErrorCommand(String errorMessage) {
			super("showDataError", AddToEndSingleStrategy.class);
			// The message is kept in the command so that a replay passes the same text.
			this.errorMessage = errorMessage;
		}
		@Override
		public void apply(NextStepsParentViewContract mvpView) {
			mvpView.showDataError(errorMessage);
		}
	}

	@Override
	public void showDataError(String errorMessage) {
		ShowDataErrorCommand command = new ShowDataErrorCommand(errorMessage);
		viewCommands.beforeApply(command);
		if (hasNotView()) {
			return;
		}
		for (NextStepsParentViewContract view : views) {
			view.showDataError(errorMessage);
		}
		viewCommands.afterApply(command);
	}
	//endregion

	//region showDataResult
	public class ShowDataResultCommand extends ViewCommand<NextStepsParentViewContract> {
		public final String rawJsonData;
		ShowDataResultCommand(String rawJsonData) {
			super("showDataResult", AddToEndSingleStrategy.class);
			// The whole raw JSON string is kept, so a replay hands the view the same response to
			// parse again.
			this.rawJsonData = rawJsonData;
		}
		@Override
		public void apply(NextStepsParentViewContract mvpView) {
			mvpView.showDataResult(rawJsonData);
		}
	}

	@Override
	public void showDataResult(String rawJsonData) {
		ShowDataResultCommand command = new ShowDataResultCommand(rawJsonData);
		viewCommands.beforeApply(command);
		if (hasNotView()) {
			return;
		}
		for (NextStepsParentViewContract view : views) {
			view.showDataResult(rawJsonData);
		}
		viewCommands.afterApply(command);
	}
	//endregion
}
