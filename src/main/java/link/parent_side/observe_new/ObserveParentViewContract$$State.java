/*
 * Sends each view call to every attached view and records it in the shared viewCommands queue as a
 * command object, so a view that attaches later is brought up to date by replaying that queue.
 * Each public method follows the same order: build the command, pass it to beforeApply, stop if no
 * view is attached, call every view, then call afterApply. The inner command classes hold the
 * call's arguments and repeat the call in apply. All of them use AddToEndSingleStrategy. Under
 * Moxy, that strategy keeps only the newest command of a given kind in the queue and places it at
 * the end.
 */
package link.parent_side.observe_new;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

@SuppressWarnings("all")
public class ObserveParentViewContract$$State extends MvpViewState<link.parent_side.observe_new.ObserveParentViewContract> implements link.parent_side.observe_new.ObserveParentViewContract
{

    @Override
    public void onGotProgressData(String rawJsonResponse)
    {
        link.parent_side.observe_new.ObserveParentViewContract$$State.OnGotProgressDataCommand onGotProgressDataCommand
                = new link.parent_side.observe_new.ObserveParentViewContract$$State.OnGotProgressDataCommand(rawJsonResponse);
        // The command is queued before the view check. A call made while no view is attached, such
        // as an error, therefore still reaches the view when it attaches.
        viewCommands.beforeApply(onGotProgressDataCommand);

        // With no attached view the call ends here and afterApply is skipped. The queued command
        // is applied later, when a view attaches.
        if (hasNotView()) return;

        for (link.parent_side.observe_new.ObserveParentViewContract view : views)
        {
            view.onGotProgressData(rawJsonResponse);
        }

        // With AddToEndSingleStrategy, afterApply leaves the command in the queue, so a view that
        // detaches and reattaches receives it again.
        viewCommands.afterApply(onGotProgressDataCommand);
    }

    @Override
    public void showProgress()
    {
        link.parent_side.observe_new.ObserveParentViewContract$$State.ShowProgressCommand showProgressCommand
                = new link.parent_side.observe_new.ObserveParentViewContract$$State.ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for (link.parent_side.observe_new.ObserveParentViewContract view : views)
        {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Show and hide are separate commands, so both can be in the queue at once, and replay follows
     * their queue order. For example, the queue [show, hide] gets another showProgress: the old
     * show is removed and the new one is appended, giving [hide, show]. Replay therefore ends with
     * the progress shown.
     */
    @Override
    public void hideProgress()
    {
        link.parent_side.observe_new.ObserveParentViewContract$$State.HideProgressCommand hideProgressCommand
                = new link.parent_side.observe_new.ObserveParentViewContract$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (link.parent_side.observe_new.ObserveParentViewContract view : views)
        {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error)
    {
        link.parent_side.observe_new.ObserveParentViewContract$$State.ShowErrorCommand showErrorCommand
                = new link.parent_side.observe_new.ObserveParentViewContract$$State.ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (link.parent_side.observe_new.ObserveParentViewContract view : views)
        {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Keeps the raw response text so that apply can pass the same payload to a view attached after
     * the data arrived.
     */
    public class OnGotProgressDataCommand extends ViewCommand<link.parent_side.observe_new.ObserveParentViewContract>
    {
        public final String rawJsonResponse;

        OnGotProgressDataCommand(String rawJsonResponse)
        {
            // The tag and strategy class set where this command sits in the queue and which
            // earlier commands it replaces.
            super("onGotProgressData", AddToEndSingleStrategy.class);

            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(link.parent_side.observe_new.ObserveParentViewContract view)
        {
            view.onGotProgressData(rawJsonResponse);
        }
    }

    public class ShowProgressCommand extends ViewCommand<link.parent_side.observe_new.ObserveParentViewContract>
    {
        ShowProgressCommand()
        {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.observe_new.ObserveParentViewContract view)
        {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<link.parent_side.observe_new.ObserveParentViewContract>
    {
        HideProgressCommand()
        {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.observe_new.ObserveParentViewContract view)
        {
            view.hideProgress();
        }
    }

    /**
     * Keeps the error text so a view that attaches later still shows the most recent error.
     */
    public class ShowErrorCommand extends ViewCommand<link.parent_side.observe_new.ObserveParentViewContract>
    {
        public final String error;

        ShowErrorCommand(String error)
        {
            super("showError", AddToEndSingleStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(link.parent_side.observe_new.ObserveParentViewContract view)
        {
            view.showError(error);
        }
    }
}
