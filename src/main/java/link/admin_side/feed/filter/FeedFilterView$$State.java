/*
 * Records each FeedFilterView call as a command in Moxy's view-state queue and forwards it to
 * every attached view, so a view that attaches later gets the latest state replayed. Each public
 * method builds its command and passes it to viewCommands.beforeApply. It returns early when no
 * view is attached; otherwise it calls the same method on each view and then afterApply. Every
 * command uses AddToEndSingleStrategy, which drops an earlier command of the same type before
 * appending the new one, so the queue holds at most one of each of the six commands.
 */
package link.admin_side.feed.filter;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class FeedFilterView$$State extends MvpViewState<FeedFilterView> implements FeedFilterView {
	/**
	 * Example: showProgress, hideProgress, showProgress leaves the queue as hideProgress then
	 * showProgress, so a view that attaches afterwards ends with progress shown.
	 */
	public void showProgress() {
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		viewCommands.beforeApply(showProgressCommand);
		// Returning here still leaves the command queued by beforeApply, and it reaches views when
		// they attach.
		if (hasNotView()) return;

		for (FeedFilterView view : views) {
			view.showProgress();
		}
		viewCommands.afterApply(showProgressCommand);
	}
	public void hideProgress() {
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		viewCommands.beforeApply(hideProgressCommand);
		if (hasNotView()) return;

		for (FeedFilterView view : views) {
			view.hideProgress();
		}
		viewCommands.afterApply(hideProgressCommand);
	}
	/**
	 * The error text is captured in the command, so the same text is replayed on reattach, and a
	 * newer error replaces the older one in the queue.
	 */
	public void showError(String errorInfo) {
		ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorInfo);
		viewCommands.beforeApply(showErrorCommand);
		if (hasNotView()) return;

		for (FeedFilterView view : views) {
			view.showError(errorInfo);
		}
		viewCommands.afterApply(showErrorCommand);
	}
	public void showSections(String info) {
		ShowSectionsCommand showSectionsCommand = new ShowSectionsCommand(info);
		viewCommands.beforeApply(showSectionsCommand);
		if (hasNotView()) return;

		for (FeedFilterView view : views) {
			view.showSections(info);
		}
		viewCommands.afterApply(showSectionsCommand);
	}
	/**
	 * Rooms errors and rooms results are separate command types, so a later showRoomsResult does
	 * not remove a queued rooms error; both are replayed in the order they were last issued.
	 */
	public void showRoomsError(String jsonData) {
		ShowRoomsErrorCommand showRoomsErrorCommand = new ShowRoomsErrorCommand(jsonData);
		viewCommands.beforeApply(showRoomsErrorCommand);
		if (hasNotView()) return;

		for (FeedFilterView view : views) {
			view.showRoomsError(jsonData);
		}
		viewCommands.afterApply(showRoomsErrorCommand);
	}
	public void showRoomsResult(String info) {
		ShowRoomsResultCommand showRoomsResultCommand = new ShowRoomsResultCommand(info);
		viewCommands.beforeApply(showRoomsResultCommand);
		if (hasNotView()) return;

		for (FeedFilterView view : views) {
			view.showRoomsResult(info);
		}
		viewCommands.afterApply(showRoomsResultCommand);
	}
	/**
	 * Each command's apply replays its call on one view, and the string passed to super names that
	 * call.
	 */
	public  class ShowProgressCommand extends ViewCommand<FeedFilterView> {
		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);
		}

		public void apply(FeedFilterView mvpView) {
			mvpView.showProgress();
		}
	}

	public  class HideProgressCommand extends ViewCommand<FeedFilterView> {
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}

		public void apply(FeedFilterView mvpView) {
			mvpView.hideProgress();
		}
	}

	public  class ShowErrorCommand extends ViewCommand<FeedFilterView> {
		/**
		 * Argument captured when the command was built and reused on every replay.
		 */
		public final String error;
		ShowErrorCommand(String error) {
			super("showError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		public void apply(FeedFilterView mvpView) {
			mvpView.showError(error);
		}
	}

	public  class ShowSectionsCommand extends ViewCommand<FeedFilterView> {
		public final String result;
		ShowSectionsCommand(String result) {
			super("showSections", AddToEndSingleStrategy.class);
			this.result = result;
		}

		public void apply(FeedFilterView mvpView) {
			mvpView.showSections(result);
		}
	}

	public  class ShowRoomsErrorCommand extends ViewCommand<FeedFilterView> {
		public final String error;
		ShowRoomsErrorCommand(String error) {
			super("showRoomsError", AddToEndSingleStrategy.class);
			this.error = error;
		}

		public void apply(FeedFilterView mvpView) {
			mvpView.showRoomsError(error);
		}
	}

	public  class ShowRoomsResultCommand extends ViewCommand<FeedFilterView> {
		public final String result;
		ShowRoomsResultCommand(String result) {
			super("showRoomsResult", AddToEndSingleStrategy.class);
			this.result = result;
		}

		public void apply(FeedFilterView mvpView) {
			mvpView.showRoomsResult(result);
		}
	}
}
