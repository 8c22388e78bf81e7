/*
 * Moxy view state for this screen that records each view call as a command and forwards it to
 * attached views. Each method builds a command holding its argument and passes it to
 * viewCommands.beforeApply. It then returns if no view is attached; otherwise it calls the same
 * method on every attached view and finishes with afterApply. Under AddToEndSingleStrategy a new
 * command replaces any earlier one of the same type and moves to the end. A reattached view
 * therefore replays the latest of each call in order.
 */
package link.parent_side.invoices.by_date;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class InvoiceByDateView$$State extends MvpViewState<InvoiceByDateView>
		implements InvoiceByDateView {
	@Override
	public void showProgress() {
		ShowProgressCommand command = new ShowProgressCommand();
		// Recording happens before the view check so a call made while detached is kept for
		// replay.
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (InvoiceByDateView view : views) {
			view.showProgress();
		}

		viewCommands.afterApply(command);
	}

	/**
	 * Its apply replays showProgress when a view attaches.
	 */
	public class ShowProgressCommand extends ViewCommand<InvoiceByDateView> {
		ShowProgressCommand() {
			super("showProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(InvoiceByDateView mvpView) {
			mvpView.showProgress();
		}
	}

	@Override
	public void hideProgress() {
		HideProgressCommand command = new HideProgressCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (InvoiceByDateView view : views) {
			view.hideProgress();
		}

		viewCommands.afterApply(command);
	}

	/**
	 * This is a separate command type from ShowProgressCommand, so both are kept and replayed in
	 * call order, show before hide.
	 */
	public class HideProgressCommand extends ViewCommand<InvoiceByDateView> {
		HideProgressCommand() {
			super("hideProgress", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(InvoiceByDateView mvpView) {
			mvpView.hideProgress();
		}
	}

	@Override
	public void showChildListError(String msg) {
		ShowChildListErrorCommand command = new ShowChildListErrorCommand(msg);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (InvoiceByDateView view : views) {
			view.showChildListError(msg);
		}

		viewCommands.afterApply(command);
	}

	public class ShowChildListErrorCommand extends ViewCommand<InvoiceByDateView> {
		/**
		 * Kept in a final field so a replay passes the same text.
		 */
		public final String msg;

		ShowChildListErrorCommand(String msg) {
			super("showChildListError", AddToEndSingleStrategy.class);
			this.msg = msg;
		}

		@Override
		public void apply(InvoiceByDateView mvpView) {
			mvpView.showChildListError(msg);
		}
	}

	@Override
	public void showChildListSuccess(String response) {
		ShowChildListSuccessCommand command = new ShowChildListSuccessCommand(response);
		// The full response body is stored, so a recreated activity rebuilds its list from the
		// replayed command.
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (InvoiceByDateView view : views) {
			view.showChildListSuccess(response);
		}

		viewCommands.afterApply(command);
	}

	public class ShowChildListSuccessCommand extends ViewCommand<InvoiceByDateView> {
		public final String response;

		ShowChildListSuccessCommand(String response) {
			super("showChildListSuccess", AddToEndSingleStrategy.class);
			this.response = response;
		}

		@Override
		public void apply(InvoiceByDateView mvpView) {
			mvpView.showChildListSuccess(response);
		}
	}

	@Override
	public void confirmError(String msg) {
		ConfirmErrorCommand command = new ConfirmErrorCommand(msg);
		// Error and success commands are separate types, so replacement removes only an earlier
		// error.
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (InvoiceByDateView view : views) {
			view.confirmError(msg);
		}

		viewCommands.afterApply(command);
	}

	public class ConfirmErrorCommand extends ViewCommand<InvoiceByDateView> {
		public final String msg;

		ConfirmErrorCommand(String msg) {
			super("confirmError", AddToEndSingleStrategy.class);
			this.msg = msg;
		}

		@Override
		public void apply(InvoiceByDateView mvpView) {
			mvpView.confirmError(msg);
		}
	}

	@Override
	public void confirmSuccess(String response) {
		ConfirmSuccessCommand command = new ConfirmSuccessCommand(response);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (InvoiceByDateView view : views) {
			view.confirmSuccess(response);
		}

		viewCommands.afterApply(command);
	}

	public class ConfirmSuccessCommand extends ViewCommand<InvoiceByDateView> {
		public final String response;

		ConfirmSuccessCommand(String response) {
			super("confirmSuccess", AddToEndSingleStrategy.class);
			// Stored so a reattached view can reload after a confirmation that finished while it
			// was detached.
			this.response = response;
		}

		@Override
		public void apply(InvoiceByDateView mvpView) {
			mvpView.confirmSuccess(response);
		}
	}
}
