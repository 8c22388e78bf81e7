/*
 * Records each view call as a command and forwards it to whichever views are attached, so a view
 * that attaches later still receives the recorded calls. Every public method follows the same
 * order: build a command holding its arguments, hand it to viewCommands.beforeApply, stop if no
 * view is attached, call the same method on each attached view, then call afterApply. Each inner
 * command class keeps its call's arguments in final fields and repeats the call in apply. All six
 * commands use AddToEndSingleStrategy, which removes an earlier queued command of the same kind
 * and appends the new one, so the queue holds at most one command of each kind.
 */
package link.parent_side.medical;

import link.admin_side.medical.overview.view.AMICs;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class MedicalParentViewContract$$State extends MvpViewState<MedicalParentViewContract> implements MedicalParentViewContract {

    public void showProgress()
    {
        ShowProgressCommand command = new ShowProgressCommand();
        // beforeApply runs before the no-view check, so the command is queued even when nothing is
        // attached yet and can be replayed once a view attaches.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (MedicalParentViewContract view : views)
        {
            view.showProgress();
        }

        // afterApply is reached only after a live delivery; the early return above skips it when
        // no view is attached.
        viewCommands.afterApply(command);
    }

    public void hideProgress()
    {
        HideProgressCommand command = new HideProgressCommand();
        // Progress show and hide are separate kinds, so both can stay queued: calling showProgress
        // and then hideProgress while detached leaves [showProgress, hideProgress], and on attach
        // they replay in that order, so the progress ends hidden.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (MedicalParentViewContract view : views)
        {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public void showError( String error)
    {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (MedicalParentViewContract view : views)
        {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    public void showResultAMICs( String result)
    {
        ShowResultAMICsCommand command = new ShowResultAMICsCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (MedicalParentViewContract view : views)
        {
            view.showResultAMICs(result);
        }

        viewCommands.afterApply(command);
    }

    public void showResultMedications( String id,  boolean isLong,  String status,  String rawJsonResponse)
    {
        // All four arguments are captured, so a replay repeats the exact call; a later
        // showResultMedications replaces this one in the queue whatever its id.
        ShowResultMedicationsCommand command = new ShowResultMedicationsCommand(id,isLong,status,rawJsonResponse);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (MedicalParentViewContract view : views)
        {
            view.showResultMedications(id,isLong,status,rawJsonResponse);
        }

        viewCommands.afterApply(command);
    }

    public void showResultAccidents( String id,  AMICs.Accident amic,  String rawJsonResponse)
    {
        // A second accidents result replaces the first in the queue, so a reattached view gets
        // only the latest id, accident and raw JSON.
        ShowResultAccidentsCommand command = new ShowResultAccidentsCommand(id,amic,rawJsonResponse);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (MedicalParentViewContract view : views)
        {
            view.showResultAccidents(id,amic,rawJsonResponse);
        }

        viewCommands.afterApply(command);
    }


    public class ShowProgressCommand extends ViewCommand<MedicalParentViewContract> {

        ShowProgressCommand() {
            // The string is the command's tag, and the class is the queue strategy applied when it
            // is recorded.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MedicalParentViewContract mvpView)
        {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<MedicalParentViewContract> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MedicalParentViewContract mvpView)
        {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<MedicalParentViewContract> {

        public final  String error;

        ShowErrorCommand( String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MedicalParentViewContract mvpView)
        {
            mvpView.showError(error);
        }
    }

    public class ShowResultAMICsCommand extends ViewCommand<MedicalParentViewContract> {

        public final  String result;

        ShowResultAMICsCommand( String result) {
            super("showResultAMICs", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MedicalParentViewContract mvpView)
        {
            mvpView.showResultAMICs(result);
        }
    }

    public class ShowResultMedicationsCommand extends ViewCommand<MedicalParentViewContract> {

        public final  String id;
        public final  boolean isLong;
        public final  String status;
        public final  String rawJsonResponse;

        ShowResultMedicationsCommand( String id,  boolean isLong,  String status,  String rawJsonResponse) {
            super("showResultMedications", AddToEndSingleStrategy.class);
            this.id = id;
            this.isLong = isLong;
            this.status = status;
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(MedicalParentViewContract mvpView)
        {
            mvpView.showResultMedications(id,isLong,status,rawJsonResponse);
        }
    }

    public class ShowResultAccidentsCommand extends ViewCommand<MedicalParentViewContract> {

        public final  String id;
        public final  AMICs.Accident amic;
        public final  String rawJsonResponse;

        ShowResultAccidentsCommand( String id,  AMICs.Accident amic,  String rawJsonResponse) {
            super("showResultAccidents", AddToEndSingleStrategy.class);
            this.id = id;
            this.amic = amic;
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(MedicalParentViewContract mvpView)
        {
            mvpView.showResultAccidents(id,amic,rawJsonResponse);
        }
    }
}
