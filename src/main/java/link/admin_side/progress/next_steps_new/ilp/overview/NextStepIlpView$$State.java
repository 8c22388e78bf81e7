/*
 * Moxy view state for NextStepIlpView. Each of its six methods wraps the call in a command,
 * records it in viewCommands, and then forwards the call to every attached view. Recording happens
 * before the check for attached views. Calls made while no view is attached are therefore kept and
 * replayed to the next view that attaches. Each command's apply repeats the original call with the
 * stored argument.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NextStepIlpView$$State extends MvpViewState<NextStepIlpView> implements NextStepIlpView
{
	@Override
	public void showProgress()
	{
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		// beforeApply comes first so the command is stored even if the method returns below. With
		// AddToEndSingleStrategy, any earlier command of the same kind is dropped and this one
		// goes to the end of the queue.
		viewCommands.beforeApply(showProgressCommand);

		// With no attached view the method stops here, and the stored command is what later
		// reaches a view.
		if (hasNotView()) {
			return;
		}

		for (NextStepIlpView view : views) {
			view.showProgress();
		}

		// afterApply lets the strategy act once the views have run the command.
		viewCommands.afterApply(showProgressCommand);
	}

	public class ShowProgressCommand extends ViewCommand<NextStepIlpView>
	{
		ShowProgressCommand() {
			// The first argument is the command tag. The strategy class decides how the queue
			// treats repeated commands.
			super("showProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(NextStepIlpView mvpView) {
			mvpView.showProgress();
		}
	}

	@Override
	public void hideProgress()
	{
		// Show and hide are separate kinds, so the queue keeps one of each in call order. After
		// show, hide, show, hide it holds [show, hide], so a replay ends with the dialog closed.
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		viewCommands.beforeApply(hideProgressCommand);

		if (hasNotView()) {
			return;
		}

		for (NextStepIlpView view : views) {
			view.hideProgress();
		}

		viewCommands.afterApply(hideProgressCommand);
	}

	public class HideProgressCommand extends ViewCommand<NextStepIlpView>
	{
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(NextStepIlpView mvpView) {
			mvpView.hideProgress();
		}
	}

	@Override
	public void showIlpDataError(String errorMessage)
	{
		ShowIlpDataErrorCommand showIlpDataErrorCommand = new ShowIlpDataErrorCommand(errorMessage);
		viewCommands.beforeApply(showIlpDataErrorCommand);

		if (hasNotView()) {
			return;
		}

		for (NextStepIlpView view : views) {
			view.showIlpDataError(errorMessage);
		}

		viewCommands.afterApply(showIlpDataErrorCommand);
	}

	public class ShowIlpDataErrorCommand extends ViewCommand<NextStepIlpView>
	{
		/**
		 * Holds the raw body passed to showIlpDataError, which apply sends again on replay.
		 */
		public final String error;

		ShowIlpDataErrorCommand(String error) {
			super("showIlpDataError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(NextStepIlpView mvpView) {
			mvpView.showIlpDataError(error);
		}
	}

	@Override
	public void showIlpDataResult(String rawJsonData)
	{
		ShowIlpDataResultCommand showIlpDataResultCommand = new ShowIlpDataResultCommand(rawJsonData);
		viewCommands.beforeApply(showIlpDataResultCommand);

		if (hasNotView()) {
			return;
		}

		for (NextStepIlpView view : views) {
			view.showIlpDataResult(rawJsonData);
		}

		viewCommands.afterApply(showIlpDataResultCommand);
	}

	public class ShowIlpDataResultCommand extends ViewCommand<NextStepIlpView>
	{
		public final String result;

		ShowIlpDataResultCommand(String result) {
			// Only the latest result body stays queued, so a view that attaches later rebuilds
			// from the most recent data.
			super("showIlpDataResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(NextStepIlpView mvpView) {
			mvpView.showIlpDataResult(result);
		}
	}

	@Override
	public void showDeleteIlpError(String errorMessage)
	{
		ShowDeleteIlpErrorCommand showDeleteIlpErrorCommand = new ShowDeleteIlpErrorCommand(errorMessage);
		viewCommands.beforeApply(showDeleteIlpErrorCommand);

		if (hasNotView()) {
			return;
		}

		for (NextStepIlpView view : views) {
			view.showDeleteIlpError(errorMessage);
		}

		viewCommands.afterApply(showDeleteIlpErrorCommand);
	}

	public class ShowDeleteIlpErrorCommand extends ViewCommand<NextStepIlpView>
	{
		public final String error;

		ShowDeleteIlpErrorCommand(String error) {
			super("showDeleteIlpError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(NextStepIlpView mvpView) {
			mvpView.showDeleteIlpError(error);
		}
	}

	@Override
	public void showDeleteIlpResult(String rawJsonData)
	{
		ShowDeleteIlpResultCommand showDeleteIlpResultCommand = new ShowDeleteIlpResultCommand(rawJsonData);
		viewCommands.beforeApply(showDeleteIlpResultCommand);

		if (hasNotView()) {
			return;
		}

		for (NextStepIlpView view : views) {
			view.showDeleteIlpResult(rawJsonData);
		}

		viewCommands.afterApply(showDeleteIlpResultCommand);
	}

	public class ShowDeleteIlpResultCommand extends ViewCommand<NextStepIlpView>
	{
		public final String result;

		ShowDeleteIlpResultCommand(String result) {
			super("showDeleteIlpResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(NextStepIlpView mvpView) {
			mvpView.showDeleteIlpResult(result);
		}
	}
}
