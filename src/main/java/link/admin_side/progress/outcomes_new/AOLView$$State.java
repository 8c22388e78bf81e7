/*
 * Moxy view-state proxy for AOLView: each interface call becomes a command object that is first
 * recorded in the command queue, then applied to every attached view, then marked as applied. When
 * no view is attached, the method returns after recording, so the queued command is replayed once
 * a view attaches. All four commands use AddToEndSingleStrategy, which keeps only the newest
 * command of each class in the queue. A reattached view therefore gets at most one showProgress,
 * hideProgress, showError and showResult, in the order they were called.
 */
package link.admin_side.progress.outcomes_new;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

// This class is generated, do not modify.
public class AOLView$$State extends MvpViewState<AOLView> implements AOLView {

	@Override
	public void showProgress() {
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		viewCommands.beforeApply(showProgressCommand);

		// Returning here skips afterApply, which leaves the command queued for the next view that
		// attaches.
		if (hasNotView()) {
			return;
		}

		for (AOLView view : views) {
			view.showProgress();
		}

		viewCommands.afterApply(showProgressCommand);
	}

	@Override
	public void hideProgress() {
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		viewCommands.beforeApply(hideProgressCommand);

		if (hasNotView()) {
			return;
		}

		for (AOLView view : views) {
			view.hideProgress();
		}

		viewCommands.afterApply(hideProgressCommand);
	}

	@Override
	public void showError(String rawJsonData) {
		ShowErrorCommand showErrorCommand = new ShowErrorCommand(rawJsonData);
		viewCommands.beforeApply(showErrorCommand);

		if (hasNotView()) {
			return;
		}

		for (AOLView view : views) {
			view.showError(rawJsonData);
		}

		viewCommands.afterApply(showErrorCommand);
	}

	@Override
	public void showResult(String rawJsonData) {
		ShowResultCommand showResultCommand = new ShowResultCommand(rawJsonData);
		viewCommands.beforeApply(showResultCommand);

		if (hasNotView()) {
			return;
		}

		for (AOLView view : views) {
			view.showResult(rawJsonData);
		}

		viewCommands.afterApply(showResultCommand);
	}

	public class ShowProgressCommand extends ViewCommand<AOLView> {
		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(AOLView mvpView) {
			mvpView.showProgress();
		}
	}

	public class HideProgressCommand extends ViewCommand<AOLView> {
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(AOLView mvpView) {
			mvpView.hideProgress();
		}
	}

	public class ShowErrorCommand extends ViewCommand<AOLView> {
		/**
		 * Holds the raw JSON body so the command can be replayed later without the presenter.
		 */
		public final String error;

		ShowErrorCommand(String error) {
			super("showError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(AOLView mvpView) {
			mvpView.showError(error);
		}
	}

	public class ShowResultCommand extends ViewCommand<AOLView> {
		/**
		 * Raw JSON body kept for replay; a newer showResult call replaces this command in the
		 * queue.
		 */
		public final String result;

		ShowResultCommand(String result) {
			super("showResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(AOLView mvpView) {
			mvpView.showResult(result);
		}
	}

}
