/*
 * Stands between the presenter and any attached AdminSelectView. Each view method wraps its
 * arguments in a command, records it in viewCommands, forwards the call to every attached view,
 * then reports the command as applied. Commands are recorded even when no view is attached, so the
 * stored ones can be replayed to a view attached later. Each command uses AddToEndSingleStrategy,
 * which keeps only the latest command with the same name: a second showResult replaces the first,
 * while a showProgress and a hideProgress are kept as separate entries.
 */
package link.general.selectors.admin;

import link.admin_side.staff.administartors.AdminModelTemp;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class AdminSelectView$$State extends MvpViewState<AdminSelectView> implements AdminSelectView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is recorded before the attached-view check so it is kept for replay even
        // when no view is attached yet.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached the method returns before afterApply, leaving the command only in
        // the stored queue.
        if (hasNotView()) return;

        // Attached views get the call directly; the command object is used for later replay.
        for (AdminSelectView view : views) {
            view.showProgress();
        }

        // afterApply hands the command back to its strategy once every attached view has received
        // it.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (AdminSelectView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        // The command keeps the message so a replay passes the same string to the view.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (AdminSelectView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String response) {
        // The command keeps the raw response so a replayed showResult parses the same body.
        ShowResultCommand showResultCommand = new ShowResultCommand(response);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) return;

        for (AdminSelectView view : views) {
            view.showResult(response);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void adminSelected(AdminModelTemp.AdminModelTempItem adminItem) {
        // The selected item is stored in the command like any other argument, so a replay passes
        // the same admin to the view.
        AdminSelectedCommand adminSelectedCommand = new AdminSelectedCommand(adminItem);
        viewCommands.beforeApply(adminSelectedCommand);

        if (hasNotView()) return;

        for (AdminSelectView view : views) {
            view.adminSelected(adminItem);
        }

        viewCommands.afterApply(adminSelectedCommand);
    }

    public class ShowProgressCommand extends ViewCommand<AdminSelectView> {
        ShowProgressCommand() {
            // The name given here is the key the strategy uses to find earlier commands of the
            // same kind.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AdminSelectView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AdminSelectView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowResultCommand extends ViewCommand<AdminSelectView> {
        public final String result;

        ShowResultCommand(String response) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = response;
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.showResult(result);
        }
    }

    public class AdminSelectedCommand extends ViewCommand<AdminSelectView> {
        public final AdminModelTemp.AdminModelTempItem adminItem;

        AdminSelectedCommand(AdminModelTemp.AdminModelTempItem adminItem) {
            super("adminSelected", AddToEndSingleStrategy.class);
            this.adminItem = adminItem;
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.adminSelected(adminItem);
        }
    }

}
