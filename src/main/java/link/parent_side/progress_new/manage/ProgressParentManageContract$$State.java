/*
 * Stands in for the attached views of ProgressParentManageContract. Each interface method wraps
 * its arguments in a command object and lets viewCommands apply AddToEndSingleStrategy to its
 * queue. It then forwards the call to every attached view. If no view is attached, the method
 * returns after queuing, and the command waits to be replayed when a view attaches. Every command
 * uses AddToEndSingleStrategy, so the queue holds at most one command of each type: the newest,
 * placed last. The nested command classes keep the captured arguments, and their apply re-issues
 * the same call on one view.
 */
package link.parent_side.progress_new.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ProgressParentManageContract$$State extends MvpViewState<link.parent_side.progress_new.manage.ProgressParentManageContract> implements link.parent_side.progress_new.manage.ProgressParentManageContract
{
    @Override
    public void showChildProgressError(String error)
    {
        // The command captures error now, so the same value can be replayed later to a view that
        // attaches after this call.
        ProgressParentManageContract$$State.ShowChildProgressErrorCommand showChildProgressErrorCommand = new ProgressParentManageContract$$State.ShowChildProgressErrorCommand(error);
        // beforeApply runs the strategy first. Any earlier ShowChildProgressErrorCommand still
        // queued is dropped and this one is appended, so replay shows only the newest error.
        viewCommands.beforeApply(showChildProgressErrorCommand);

        // With no view attached, nothing is delivered now. The queued command is what a later view
        // receives.
        if (hasNotView()) {
            return;
        }

        // Attached views get the call directly, not through the command's apply.
        for (ProgressParentManageContract view : views) {
            view.showChildProgressError(error);
        }

        // afterApply lets the strategy act after delivery. With AddToEndSingleStrategy the command
        // stays queued for views that attach later.
        viewCommands.afterApply(showChildProgressErrorCommand);
    }

    @Override
    public void showChildProgressResult(String result)
    {
        // Result and error are distinct command types, so the queue can hold one of each at once.
        // For example, an error followed by a result leaves both queued, and a view attaching
        // later receives the error first, then the result.
        ProgressParentManageContract$$State.ShowChildProgressResultCommand showChildProgressResultCommand = new ProgressParentManageContract$$State.ShowChildProgressResultCommand(result);
        viewCommands.beforeApply(showChildProgressResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showChildProgressResult(result);
        }

        viewCommands.afterApply(showChildProgressResultCommand);
    }

    @Override
    public void showNoteRemovedError(String error)
    {
        ProgressParentManageContract$$State.ShowNoteRemovedErrorCommand showNoteRemovedErrorCommand = new ProgressParentManageContract$$State.ShowNoteRemovedErrorCommand(error);
        viewCommands.beforeApply(showNoteRemovedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showNoteRemovedError(error);
        }

        viewCommands.afterApply(showNoteRemovedErrorCommand);
    }

    @Override
    public void showNoteRemovedResult(String result, String id)
    {
        // Both result and id are captured. A newer ShowNoteRemovedResultCommand replaces this one
        // in the queue, so a view attaching later sees only the last removed id.
        ProgressParentManageContract$$State.ShowNoteRemovedResultCommand showNoteRemovedResultCommand = new ProgressParentManageContract$$State.ShowNoteRemovedResultCommand(result, id);
        viewCommands.beforeApply(showNoteRemovedResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showNoteRemovedResult(result, id);
        }

        viewCommands.afterApply(showNoteRemovedResultCommand);
    }

    @Override
    public void showAchievedError(String error)
    {
        ProgressParentManageContract$$State.ShowAchievedErrorCommand showAchievedErrorCommand = new ProgressParentManageContract$$State.ShowAchievedErrorCommand(error);
        viewCommands.beforeApply(showAchievedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showAchievedError(error);
        }

        viewCommands.afterApply(showAchievedErrorCommand);
    }

    @Override
    public void showAchievedResult(String result, String id, String date)
    {
        // All three values are captured, and replay calls showAchievedResult with them in the same
        // order.
        ProgressParentManageContract$$State.ShowAchievedResultCommand showAchievedResultCommand = new ProgressParentManageContract$$State.ShowAchievedResultCommand(result, id, date);
        viewCommands.beforeApply(showAchievedResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showAchievedResult(result, id, date);
        }

        viewCommands.afterApply(showAchievedResultCommand);
    }

    @Override
    public void onGotPushChildData(String rawJsonResponse, long childId)
    {
        // childId is kept as a primitive long alongside the raw JSON, so replay hands back the
        // exact pair that was sent.
        ProgressParentManageContract$$State.OnGotPushChildDataCommand onGotPushChildDataCommand = new ProgressParentManageContract$$State.OnGotPushChildDataCommand(rawJsonResponse, childId);
        viewCommands.beforeApply(onGotPushChildDataCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.onGotPushChildData(rawJsonResponse, childId);
        }

        viewCommands.afterApply(onGotPushChildDataCommand);
    }

    @Override
    public void showProgress()
    {
        // ShowProgressCommand and HideProgressCommand are separate types, and both stay queued.
        // For example, show then hide gives the queue [show, hide]. A new show removes the old one
        // and appends itself, giving [hide, show], so a view attaching then ends with the spinner
        // visible.
        ProgressParentManageContract$$State.ShowProgressCommand showProgressCommand = new ProgressParentManageContract$$State.ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress()
    {
        // Queued even when no view is attached, so a view that attaches after a request ends still
        // replays the hide.
        ProgressParentManageContract$$State.HideProgressCommand hideProgressCommand = new ProgressParentManageContract$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error)
    {
        // showError is not declared in ProgressParentManageContract itself; it is inherited
        // through BaseOverviewContract. It is queued the same way as the other methods.
        ProgressParentManageContract$$State.ShowErrorCommand showErrorCommand = new ProgressParentManageContract$$State.ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Each command passes its method name as the tag and AddToEndSingleStrategy as the strategy to
     * ViewCommand. The strategy matches queued commands by command type, not by argument values.
     */
    public class ShowErrorCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String error;

        ShowErrorCommand(String error)
        {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            // Replays the error captured at construction, not any newer value.
            mvpView.showError(error);
        }
    }

    /**
     * Holds no arguments, so replaying it simply repeats hideProgress on the view.
     */
    public class HideProgressCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        HideProgressCommand()
        {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        ShowProgressCommand()
        {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showProgress();
        }
    }

    /**
     * apply passes both captured values back in their original order.
     */
    public class OnGotPushChildDataCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String rawJsonResponse;
        public final long childId;

        OnGotPushChildDataCommand(String rawJsonResponse, long childId)
        {
            super("onGotPushChildData", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.childId = childId;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.onGotPushChildData(rawJsonResponse, childId);
        }
    }

    /**
     * Fields are final, so a queued command replays exactly the values it was built with.
     */
    public class ShowAchievedResultCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String result;
        public final String id;
        public final String date;

        ShowAchievedResultCommand(String result, String id, String date)
        {
            super("showAchievedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.date = date;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showAchievedResult(result, id, date);
        }
    }

    public class ShowAchievedErrorCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String error;

        ShowAchievedErrorCommand(String error)
        {
            super("showAchievedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showAchievedError(error);
        }
    }

    /**
     * Keeps id with the raw result, so the view learns which note the response belongs to even on
     * replay.
     */
    public class ShowNoteRemovedResultCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String result;
        public final String id;

        ShowNoteRemovedResultCommand(String result, String id)
        {
            super("showNoteRemovedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showNoteRemovedResult(result, id);
        }
    }

    public class ShowNoteRemovedErrorCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String error;

        ShowNoteRemovedErrorCommand(String error)
        {
            super("showNoteRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showNoteRemovedError(error);
        }
    }

    /**
     * result is the whole raw JSON body, passed on unparsed.
     */
    public class ShowChildProgressResultCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String result;

        ShowChildProgressResultCommand(String result)
        {
            super("showChildProgressResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showChildProgressResult(result);
        }
    }

    public class ShowChildProgressErrorCommand extends ViewCommand<link.parent_side.progress_new.manage.ProgressParentManageContract> {
        public final String error;

        ShowChildProgressErrorCommand(String error)
        {
            super("showChildProgressError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.progress_new.manage.ProgressParentManageContract mvpView)
        {
            mvpView.showChildProgressError(error);
        }
    }
}
