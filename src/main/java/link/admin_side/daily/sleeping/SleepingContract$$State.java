/*
 * Keeps a replayable record of every SleepingContract call so views that attach later still get
 * it. Each method wraps its arguments in a command and records it with viewCommands.beforeApply.
 * It then forwards the call to every attached view and finishes with afterApply. Every command is
 * built with AddToEndSingleStrategy, which decides which recorded commands stay queued for later
 * replay. The nested command classes hold the call arguments in final fields and repeat the same
 * call in apply.
 */
package link.admin_side.daily.sleeping;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SleepingContract$$State extends MvpViewState<link.admin_side.daily.sleeping.SleepingContract> implements link.admin_side.daily.sleeping.SleepingContract {
    @Override
    public void addSleeping(int position, String response, String idElement) {
        SleepingContract$$State.AddSleepingCommand command = new SleepingContract$$State.AddSleepingCommand(position, response, idElement);
        // The command is recorded before the view check, so it is queued even when no view is
        // attached and will be replayed once one attaches.
        viewCommands.beforeApply(command);

        // With no attached view the method stops here, skipping afterApply; the command stays
        // queued from beforeApply.
        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.addSleeping(position, response, idElement);
        }

        // afterApply runs only after every attached view has received the call, letting the
        // strategy adjust the queue once delivery is done.
        viewCommands.afterApply(command);
    }

    @Override
    public void onComplete(String response) {
        // The response string is stored in the command's field named message and passed unchanged
        // to onComplete on replay.
        OnCompleteCommand command = new OnCompleteCommand(response);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.onComplete(response);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onStartRequest() {
        SleepingContract$$State.OnStartRequestCommand command = new SleepingContract$$State.OnStartRequestCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.onStartRequest();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        SleepingContract$$State.ShowErrorCommand command = new SleepingContract$$State.ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void addSleeping() {
        // The no-argument overload gets its own command class, AddSleeping1Command, because
        // AddSleepingCommand already carries the three-argument form; both use the tag
        // "addSleeping".
        SleepingContract$$State.AddSleeping1Command command = new SleepingContract$$State.AddSleeping1Command();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.addSleeping();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void noteEdited() {
        SleepingContract$$State.NoteEditedCommand command = new SleepingContract$$State.NoteEditedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.noteEdited();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onRemove(String id) {
        // The id is captured in the command so a view attaching later is told about the same
        // removal.
        OnRemoveCommand command = new OnRemoveCommand(id);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.sleeping.SleepingContract view : views) {
            view.onRemove(id);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays onRemove with the id captured at call time; the tag "onRemove" and
     * AddToEndSingleStrategy are fixed in the constructor.
     */
    public class OnRemoveCommand extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {
        public final String id;

        OnRemoveCommand(String id){
            super("onRemove", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.onRemove(id);
        }
    }

    /**
     * Holds the error text so a view attaching after the failure still receives showError with the
     * same message.
     */
    public class ShowErrorCommand extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {
        public final String message;

        ShowErrorCommand(String message){
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.showError(message);
        }
    }

    /**
     * Has no arguments to store; apply only repeats onStartRequest on the given view.
     */
    public class OnStartRequestCommand extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {

        OnStartRequestCommand(){
            super("onStartRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.onStartRequest();
        }
    }

    /**
     * The field is named message but holds whatever was passed to onComplete, which callers use
     * for the raw response.
     */
    public class OnCompleteCommand extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {
        public final String message;

        OnCompleteCommand(String message){
            super("onComplete", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.onComplete(message);
        }
    }

    public class NoteEditedCommand extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {
        NoteEditedCommand(){
            super("noteEdited", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.noteEdited();
        }
    }

    /**
     * Replays the no-argument addSleeping; it shares the tag "addSleeping" with
     * AddSleepingCommand.
     */
    public class AddSleeping1Command extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {
        AddSleeping1Command(){
            super("addSleeping", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.addSleeping();
        }
    }

    /**
     * Stores all three arguments of the positional addSleeping call in final fields so apply can
     * repeat it exactly.
     */
    public class AddSleepingCommand extends ViewCommand<link.admin_side.daily.sleeping.SleepingContract> {
        public final int position;
        public final String response;
        public final String idElement;

        AddSleepingCommand(int position, String response, String idElement){
            super("addSleeping", AddToEndSingleStrategy.class);
            this.position = position;
            this.response = response;
            this.idElement = idElement;
        }

        @Override
        public void apply(link.admin_side.daily.sleeping.SleepingContract view) {
            view.addSleeping(position, response, idElement);
        }
    }

}
