/*
 * Stands in for the view between the presenter and the activity. Each contract call is turned into
 * a command, recorded in viewCommands, and applied to every attached view. Every command uses
 * Moxy's AddToEndSingleStrategy, which keeps only the newest command of each type. When a view
 * attaches later, for example after recreation, Moxy replays the commands kept in the queue to it.
 * So a recreated activity gets the last onGotObservations again and adds its cards, and a view
 * attached after a save still gets onPendingSaved and finishes.
 */
package link.admin_side.progress.progress_new.pending;

import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsExpandable;
import link.parent_side.observe_new.ParentObservationModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PendingParentsObservationsContract$$State extends MvpViewState<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> implements link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract {
    
    @Override
    public void onGotObservations(String rawJsonResponse) {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnGotObservationsCommand onGotObservationsCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnGotObservationsCommand(rawJsonResponse);
        viewCommands.beforeApply(onGotObservationsCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.onGotObservations(rawJsonResponse);
        }
        
        viewCommands.afterApply(onGotObservationsCommand);
    }
    
    @Override
    public void onGotProgressPushData(String rawJsonResponse) {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnGotProgressPushDataCommand onGotProgressPushDataCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnGotProgressPushDataCommand(rawJsonResponse);
        viewCommands.beforeApply(onGotProgressPushDataCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.onGotProgressPushData(rawJsonResponse);
        }
        
        viewCommands.afterApply(onGotProgressPushDataCommand);
    }
    
    @Override
    public void onPendingDeleted(ParentObservationModel.ProgressModelItem deletedObservation, PendingParentsObservationsExpandable
            header) {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnPendingDeletedCommand onPendingDeletedCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnPendingDeletedCommand(deletedObservation, header);
        viewCommands.beforeApply(onPendingDeletedCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.onPendingDeleted(deletedObservation, header);
        }
        
        viewCommands.afterApply(onPendingDeletedCommand);
    }
    
    @Override
    public void onPendingSaved() {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnPendingSavedCommand onPendingSavedCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.OnPendingSavedCommand();
        viewCommands.beforeApply(onPendingSavedCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.onPendingSaved();
        }
        
        viewCommands.afterApply(onPendingSavedCommand);
    }
    
    @Override
    public void showProgress() {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.ShowProgressCommand showProgressCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.showProgress();
        }
        
        viewCommands.afterApply(showProgressCommand);
    }
    
    @Override
    public void hideProgress() {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.HideProgressCommand hideProgressCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.hideProgress();
        }
        
        viewCommands.afterApply(hideProgressCommand);
    }
    
    @Override
    public void showError(String error) {
        link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.ShowErrorCommand showErrorCommand
                = new link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract$$State.ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);
        
        if (hasNotView()) {
            return;
        }
        
        for (link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract view : views) {
            view.showError(error);
        }
        
        viewCommands.afterApply(showErrorCommand);
    }
    
    
    /**
     * Holds the raw response so that the same text can be passed to the view again on replay.
     */
    public class OnGotObservationsCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    public final String rawJsonResponse;
        
        
        OnGotObservationsCommand(String rawJsonResponse) {
            super("onGotObservations", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.onGotObservations(rawJsonResponse);
                }
                }
    
    /**
     * Replays the push response, which makes the receiving activity run init and add its cards
     * again.
     */
    public class OnGotProgressPushDataCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    public final String rawJsonResponse;
        
        
        OnGotProgressPushDataCommand(String rawJsonResponse) {
            super("onGotProgressPushData", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.onGotProgressPushData(rawJsonResponse);
                }
                }
    
    /**
     * Keeps the deleted item and its header for replay.
     */
    public class OnPendingDeletedCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    public final ParentObservationModel.ProgressModelItem deletedObservation;
    public final PendingParentsObservationsExpandable header;
        
        
        OnPendingDeletedCommand(ParentObservationModel.ProgressModelItem deletedObservation, PendingParentsObservationsExpandable header) {
            super("onPendingDeleted", AddToEndSingleStrategy.class);
            this.deletedObservation = deletedObservation;
            this.header = header;
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.onPendingDeleted(deletedObservation, header);
                }
                }
    
    /**
     * Carries no data; applying it calls onPendingSaved on the view.
     */
    public class OnPendingSavedCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    
        
        OnPendingSavedCommand() {
            super("onPendingSaved", AddToEndSingleStrategy.class);
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.onPendingSaved();
                }
                }
    
    /**
     * The tag string and strategy class passed to the constructor tell Moxy how to file this
     * command in the queue.
     */
    public class ShowProgressCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    
        
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.showProgress();
                }
                }
    
    /**
     * Applying it only forwards the call to the view.
     */
    public class HideProgressCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    
        
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.hideProgress();
                }
                }
    
    /**
     * Keeps the message text; on replay the view is given exactly this string.
     */
    public class ShowErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract> {
    public final String error;
        
        
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
                }
                
                @Override
                public void apply(link.admin_side.progress.progress_new.pending.PendingParentsObservationsContract
                                                  mvpView) {
                mvpView.showError(error);
                }
                }
}
