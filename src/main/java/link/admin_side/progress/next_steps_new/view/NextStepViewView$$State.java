/*
 * Sits between the presenter and the activity. Each NextStepViewView call becomes a command object
 * that is recorded, then forwarded to each attached view. Recorded commands are replayed through
 * their apply method when a view attaches later. All six commands use AddToEndSingleStrategy,
 * which keeps only the newest command of each kind, placed at the end of the queue.
 */
package link.admin_side.progress.next_steps_new.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

// Generated code from Moxy. Do not modify!
public class NextStepViewView$$State extends MvpViewState<NextStepViewView> implements NextStepViewView {
	//region showProgress
	public class ShowProgressCommand extends ViewCommand<NextStepViewView>{
		ShowProgressCommand(){
			// The string is the command's tag; the strategy class decides how the queue treats the
			// command.
			super("showProgress", AddToEndSingleStrategy.class);
		}
		@Override
		public void apply(NextStepViewView mvpView) {
			mvpView.showProgress();
		}
	}
	
	@Override
	public void showProgress(){
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		// Records the command even when no view is attached, so it is not lost.
		viewCommands.beforeApply(showProgressCommand);
		
		// With no view attached the call stops after recording, and the command is applied once a
		// view attaches.
		if (hasNotView()) {
			return;
		}
		for (NextStepViewView view : views) {
			view.showProgress();
		}
		// Lets the strategy prune the queue after delivery; AddToEndSingleStrategy keeps the
		// command there.
		viewCommands.afterApply(showProgressCommand);
	}
	//endregion
	
	//region hideProgress
	public class HideProgressCommand extends ViewCommand<NextStepViewView>{
		HideProgressCommand(){
			super("hideProgress", AddToEndSingleStrategy.class);
		}
		@Override
		public void apply(NextStepViewView mvpView) {
			mvpView.hideProgress();
		}
	}
	
	@Override
	public void hideProgress(){
		// Order decides replay. After showProgress then hideProgress the queue holds both, so a
		// newly attached view shows and then hides the dialog. A later showProgress moves to the
		// end, and replay then ends with the dialog shown.
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		viewCommands.beforeApply(hideProgressCommand);
		
		if (hasNotView()) {
			return;
		}
		for (NextStepViewView view : views) {
			view.hideProgress();
		}
		viewCommands.afterApply(hideProgressCommand);
	}
	//endregion
	
	//region showDataError
	public class ShowDataErrorCommand extends ViewCommand<NextStepViewView>{
		public final String error;
		ShowDataErrorCommand(String error){
			super("showDataError", AddToEndSingleStrategy.class);
			// The message is stored so a replay passes the same text.
			this.error = error;
		}
		@Override
		public void apply(NextStepViewView mvpView) {
			mvpView.showDataError(error);
		}
	}
	
	@Override
	public void showDataError(String errorMessage){
		// A newer error replaces the queued one, so a view attaching later sees only the latest
		// message.
		ShowDataErrorCommand showDataErrorCommand = new ShowDataErrorCommand(errorMessage);
		viewCommands.beforeApply(showDataErrorCommand);
		
		if (hasNotView()) {
			return;
		}
		for (NextStepViewView view : views) {
			view.showDataError(errorMessage);
		}
		viewCommands.afterApply(showDataErrorCommand);
	}
	//endregion
	
	//region showDataResult
	public class ShowDataResultCommand extends ViewCommand<NextStepViewView>{
		public final String result;
		ShowDataResultCommand(String result){
			super("showDataResult", AddToEndSingleStrategy.class);
			this.result = result;
		}
		@Override
		public void apply(NextStepViewView mvpView) {
			mvpView.showDataResult(result);
		}
	}
	
	@Override
	public void showDataResult(String rawJsonData){
		// Only the latest raw result is kept. A view attaching later replays it and rebuilds its
		// list from it.
		ShowDataResultCommand showDataResultCommand = new ShowDataResultCommand(rawJsonData);
		viewCommands.beforeApply(showDataResultCommand);
		
		if (hasNotView()) {
			return;
		}
		for (NextStepViewView view : views) {
			view.showDataResult(rawJsonData);
		}
		viewCommands.afterApply(showDataResultCommand);
	}
	//endregion
	
	//region showDeleteError
	public class ShowDeleteErrorCommand extends ViewCommand<NextStepViewView>{
		public final String error;
		ShowDeleteErrorCommand(String error){
			super("showDeleteError", AddToEndSingleStrategy.class);
			this.error = error;
		}
		@Override
		public void apply(NextStepViewView mvpView) {
			mvpView.showDeleteError(error);
		}
	}
	
	@Override
	public void showDeleteError(String errorMessage){
		// Like the load error, only the newest delete error stays queued.
		ShowDeleteErrorCommand showDeleteErrorCommand = new ShowDeleteErrorCommand(errorMessage);
		viewCommands.beforeApply(showDeleteErrorCommand);
		
		if (hasNotView()) {
			return;
		}
		for (NextStepViewView view : views) {
			view.showDeleteError(errorMessage);
		}
		viewCommands.afterApply(showDeleteErrorCommand);
	}
	//endregion
	
	//region showDeleteResult
	public class ShowDeleteResultCommand extends ViewCommand<NextStepViewView>{
		public final String result;
		ShowDeleteResultCommand(String result){
			super("showDeleteResult", AddToEndSingleStrategy.class);
			this.result = result;
		}
		@Override
		public void apply(NextStepViewView mvpView) {
			mvpView.showDeleteResult(result);
		}
	}
	
	@Override
	public void showDeleteResult(String rawJsonData){
		// The latest delete result stays queued too, so a view attaching later also runs
		// showDeleteResult. In the activity, that sends the change broadcast again.
		ShowDeleteResultCommand showDeleteResultCommand = new ShowDeleteResultCommand(rawJsonData);
		viewCommands.beforeApply(showDeleteResultCommand);
		
		if (hasNotView()) {
			return;
		}
		for (NextStepViewView view : views) {
			view.showDeleteResult(rawJsonData);
		}
		viewCommands.afterApply(showDeleteResultCommand);
	}
	//endregion
	
}
