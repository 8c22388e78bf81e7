/*
 * Records every call made on AccidentMedicalOverviewView as a command object and forwards it to
 * each attached view, so that a view attached later can be brought up to date when the queued
 * commands are replayed. Every public method runs the same steps in the same order. It builds the
 * command with its arguments and hands it to viewCommands.beforeApply, which drops any earlier
 * command of the same class and appends the new one. It stops there if no view is attached;
 * otherwise it calls the same method on each view and then calls afterApply. Each inner command
 * class keeps the arguments in final fields, and its apply repeats the call on one view.
 */
package link.admin_side.medical.medical_sections.accident;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.data.Accident;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * The views set, the hasNotView check and the viewCommands queue come from MvpViewState. This
 * class adds one method and one command class per view method, and every command here is
 * registered with AddToEndSingleStrategy.
 */
public class AccidentMedicalOverviewView$$State extends MvpViewState<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView> implements link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView
{
    @Override
    public void showAccidentError(String error)
    {
        // The command is built first so the arguments are captured even when no view is attached;
        // every method below follows this pattern.
        ShowAccidentErrorCommand command = new ShowAccidentErrorCommand(error);
        // beforeApply removes any earlier ShowAccidentErrorCommand from the queue before appending
        // this one, so only the newest accident error is kept for replay. A queued
        // ShowAccidentResultCommand is a different class and stays.
        viewCommands.beforeApply(command);
        // Returning here still leaves the command queued, because beforeApply has already run.
        // When a view attaches, the queue is replayed through apply, so the error is shown then
        // instead of being lost.
        if(hasNotView()) {
            return;
        }
        // Each view attached right now gets the call directly, with the same argument stored in
        // the command. A null argument is passed on as is, since nothing here checks it.
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showAccidentError(error);
        }
        // With AddToEndSingleStrategy this step leaves the queue unchanged, so the command remains
        // for future replays. It is not reached after the early return above.
        viewCommands.afterApply(command);
    }

    /**
     * Holds the error text for showAccidentError so that the call can be repeated on a view
     * attached after it was made.
     */
    public class ShowAccidentErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowAccidentErrorCommand(String error)
        {
            // The name given to ViewCommand is the view method's name, and the strategy class
            // decides how the queue treats this command when a newer one of the same class
            // arrives.
            super("showAccidentError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            // During a replay this runs once per view and repeats the original call with the
            // stored error.
            view.showAccidentError(error);
        }
    }

    @Override
    public void showAccidentResult(String result)
    {
        // The error and result commands for the accident are separate classes. Calling
        // showAccidentError and then showAccidentResult leaves both queued, and a replay shows the
        // error first and then the result.
        ShowAccidentResultCommand command = new ShowAccidentResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showAccidentResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAccidentResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowAccidentResultCommand(String result)
        {
            super("showAccidentResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showAccidentResult(result);
        }
    }

    @Override
    public void showDeleteError(String error)
    {
        // Same flow as showAccidentError, for the outcome of a delete. A second delete error
        // replaces the first one in the queue rather than being added next to it.
        ShowDeleteErrorCommand command = new ShowDeleteErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showDeleteError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowDeleteErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowDeleteErrorCommand(String error)
        {
            super("showDeleteError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showDeleteError(error);
        }
    }

    @Override
    public void showDeleteResult(String result)
    {
        // Only the latest delete result survives for replay. After showDeleteResult("a") and then
        // showDeleteResult("b"), the queue holds a single ShowDeleteResultCommand carrying "b".
        ShowDeleteResultCommand command = new ShowDeleteResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showDeleteResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowDeleteResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowDeleteResultCommand(String result)
        {
            super("showDeleteResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showDeleteResult(result);
        }
    }

    @Override
    public void showLocationError(String error)
    {
        // Location errors and location results are queued independently, like the other error and
        // result pairs, so a view attached later can receive both.
        ShowLocationErrorCommand command = new ShowLocationErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showLocationError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowLocationErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowLocationErrorCommand(String error)
        {
            super("showLocationError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showLocationError(error);
        }
    }

    @Override
    public void showLocationResult(String result)
    {
        // The newest location result replaces any earlier one in the queue; the error command for
        // locations is left alone.
        ShowLocationResultCommand command = new ShowLocationResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showLocationResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowLocationResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowLocationResultCommand(String result)
        {
            super("showLocationResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showLocationResult(result);
        }
    }

    @Override
    public void showAccidentViewError(String error)
    {
        // Errors from viewing a single accident have their own command class, separate from the
        // plain accident error, so each kind keeps its own latest entry.
        ShowAccidentViewErrorCommand command = new ShowAccidentViewErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showAccidentViewError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAccidentViewErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowAccidentViewErrorCommand(String error)
        {
            super("showAccidentViewError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showAccidentViewError(error);
        }
    }

    @Override
    public void showAccidentViewResult(String result, boolean isView, Child child, Accident.AccidentItem item)
    {
        // All four arguments are captured together, so a replay delivers the same result text,
        // flag, child and item as the original call.
        ShowAccidentViewResultCommand command = new ShowAccidentViewResultCommand(result, isView, child, item);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showAccidentViewResult(result, isView, child, item);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAccidentViewResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        public final boolean isView;
        /**
         * child and item hold references to the objects passed in. Any change made to those
         * objects after this call is what a later replay hands to the view.
         */
        public final Child child;
        public final Accident.AccidentItem item;
        ShowAccidentViewResultCommand(String result, boolean isView, Child child, Accident.AccidentItem item)
        {
            // A newer showAccidentViewResult call replaces this command whatever its isView value,
            // because matching in the queue is by command class and not by arguments.
            super("showAccidentViewResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.isView = isView;
            this.child = child;
            this.item = item;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showAccidentViewResult(result, isView, child, item);
        }
    }

    @Override
    public void showCompleteCourseError(String error)
    {
        // Same flow for completing a course: the error and the result each keep only their newest
        // command.
        ShowCompleteCourseErrorCommand command = new ShowCompleteCourseErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showCompleteCourseError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowCompleteCourseErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowCompleteCourseErrorCommand(String error)
        {
            super("showCompleteCourseError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showCompleteCourseError(error);
        }
    }

    @Override
    public void showCompleteCourseResult(String result)
    {
        // A course-completion result queued while no view is attached reaches the next attached
        // view through ShowCompleteCourseResultCommand.apply.
        ShowCompleteCourseResultCommand command = new ShowCompleteCourseResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showCompleteCourseResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowCompleteCourseResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowCompleteCourseResultCommand(String result)
        {
            super("showCompleteCourseResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showCompleteCourseResult(result);
        }
    }

    /**
     * showProgress, hideProgress and the admins, children and rooms methods are not declared in
     * AccidentMedicalOverviewView itself, yet they are overridden here. They reach it through
     * BaseMedicalSectionOverviewView and follow the same queue-then-forward flow.
     */
    @Override
    public void showProgress()
    {
        // Queue order decides the replayed state. Calling showProgress, hideProgress and then
        // showProgress leaves the queue as hideProgress followed by showProgress, because the
        // first showProgress entry is removed. A newly attached view therefore ends with progress
        // visible.
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {

        ShowProgressCommand()
        {
            // The command carries no arguments; only its class matters when the queue replaces
            // earlier entries.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress()
    {
        // After showProgress and then hideProgress the queue holds both commands in that order. A
        // replay shows progress and then hides it, so it ends hidden.
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {

        HideProgressCommand()
        {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.hideProgress();
        }
    }

    @Override
    public void showAdminsError(String error)
    {
        // Admin errors are queued under their own class, so an error and a later admins result are
        // both replayed, in the order they were called.
        ShowAdminsErrorCommand command = new ShowAdminsErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showAdminsError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAdminsErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowAdminsErrorCommand(String error)
        {
            super("showAdminsError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showAdminsError(error);
        }
    }

    @Override
    public void showAdminsResult(String result)
    {
        // Only the latest admins result is kept. An earlier ShowAdminsResultCommand is dropped
        // from the queue when this one is appended.
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showAdminsResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowAdminsResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowAdminsResultCommand(String result)
        {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showAdminsResult(result);
        }
    }

    @Override
    public void showChildrenError(String error)
    {
        // Children errors and children results are kept apart in the queue, so neither one
        // replaces the other.
        ShowChildrenErrorCommand command = new ShowChildrenErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showChildrenError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowChildrenErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowChildrenErrorCommand(String error)
        {
            super("showChildrenError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showChildrenError(error);
        }
    }

    @Override
    public void showChildrenResult(String result)
    {
        // A children result reaches attached views at once and is also kept for views attached
        // afterwards, until a newer children result replaces it.
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showChildrenResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowChildrenResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowChildrenResultCommand(String result)
        {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showChildrenResult(result);
        }
    }

    @Override
    public void showRoomsError(String error)
    {
        // The rooms error follows the same steps as every other method here: queue the command,
        // return if no view is attached, otherwise forward it and call afterApply.
        ShowRoomsErrorCommand command = new ShowRoomsErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showRoomsError(error);
        }
        viewCommands.afterApply(command);
    }

    public class ShowRoomsErrorCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String error;
        ShowRoomsErrorCommand(String error)
        {
            super("showRoomsError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            view.showRoomsError(error);
        }
    }

    @Override
    public void showRoomsResult(String result)
    {
        // The newest rooms result replaces the previous one, so a view attached later sees only
        // the latest rooms result text.
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);
        if(hasNotView()) {
            return;
        }
        for(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view : views) {
            view.showRoomsResult(result);
        }
        viewCommands.afterApply(command);
    }

    public class ShowRoomsResultCommand extends ViewCommand<link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView>
    {
        public final String result;
        ShowRoomsResultCommand(String result)
        {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewView view)
        {
            // As with the other commands, apply is the only way a stored result reaches a view
            // that was not attached when showRoomsResult was called.
            view.showRoomsResult(result);
        }
    }
}
