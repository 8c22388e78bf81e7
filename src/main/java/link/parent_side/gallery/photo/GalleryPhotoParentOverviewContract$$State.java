/*
 * Records each call made on the gallery photo screen's view interface as a command object and
 * passes it to every attached view, so that a view attaching later can be brought up to date by
 * replaying the stored commands. Each public method follows the same order: build the command,
 * give it to viewCommands.beforeApply so the queue is updated, return early when no view is
 * attached, otherwise call the same method on every view in views, then call afterApply. Each
 * nested command class keeps the call's arguments in final fields, and its apply method repeats
 * the original call on a given view.
 */
package link.parent_side.gallery.photo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Every command here uses AddToEndSingleStrategy, so the queue holds at most one entry per command
 * class: a newer call removes the older entry of the same class and is added at the end, and
 * replay order follows the latest call of each method.
 */
public class GalleryPhotoParentOverviewContract$$State extends MvpViewState<GalleryPhotoParentOverviewContract> implements GalleryPhotoParentOverviewContract {
    /**
     * beforeApply records the command before the hasNotView check, so a call made while no view is
     * attached is not lost; it waits in the queue and is delivered through apply when a view
     * attaches.
     */
    public void onError(String msg, String error) {
        OnErrorCommand command = new OnErrorCommand(msg, error);
        viewCommands.beforeApply(command);
        // The early return also skips afterApply, so the strategy's post-delivery step runs only
        // when the call actually reached at least one view.
        if (hasNotView()) {
            return;
        }
        // A direct call goes to every currently attached view; views attached later get the call
        // only from the queue.
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onError(msg, error);
        }
        viewCommands.afterApply(command);
    }

    /**
     * A second onGotData replaces the first in the queue, so a view that attaches later sees only
     * the most recent response flag and raw JSON, not the whole history.
     */
    public void onGotData(Boolean response, String rawJsonResponse) {
        OnGotDataCommand command = new OnGotDataCommand(response, rawJsonResponse);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onGotData(response, rawJsonResponse);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The layout and view arguments are held by the command, so a replay passes the same widget
     * objects that were given at call time, not widgets belonging to the newly attached view.
     */
    public void onPhotoChecked(Boolean response, String rawJsonResponse, LinearLayout layout, View view) {
        OnPhotoCheckedCommand command = new OnPhotoCheckedCommand(response, rawJsonResponse, layout, view);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onPhotoChecked(response, rawJsonResponse, layout, view);
        }
        viewCommands.afterApply(command);
    }

    /**
     * This is a different command class from onPhotoChecked, so the two do not replace each other;
     * both can sit in the queue and are replayed in the order of their latest calls.
     */
    public void onPhotoCheckError(View view) {
        OnPhotoCheckErrorCommand command = new OnPhotoCheckErrorCommand(view);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onPhotoCheckError(view);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The EditText, TextView and Button, together with the show flag, are stored as given, so a
     * later replay hands the view the same widgets and flag as the original call.
     */
    public void onGotTotalCountYear(Boolean response, String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button) {
        OnGotTotalCountYearCommand command = new OnGotTotalCountYearCommand(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onGotTotalCountYear(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Example: a month count for year A followed by one for year B leaves only the B command in
     * the queue, because entries are matched by command class and not by year or id.
     */
    public void onGotTotalCountMonth(Boolean response, String rawJsonResponse, String id, String year, EditText editTextMonth, Button button) {
        OnGotTotalCountMonthCommand command = new OnGotTotalCountMonthCommand(response, rawJsonResponse, id, year, editTextMonth, button);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onGotTotalCountMonth(response, rawJsonResponse, id, year, editTextMonth, button);
        }
        viewCommands.afterApply(command);
    }

    /**
     * If galleries for two different year and month pairs arrive one after another, only the
     * second is kept, so a reattached view is given a single gallery: the one from the latest
     * call.
     */
    public void onGotPhotoGallery(Boolean response, String rawJsonResponse, GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task, String idItem) {
        OnGotPhotoGalleryCommand command = new OnGotPhotoGalleryCommand(response, rawJsonResponse, gallery, year, month, task, idItem);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onGotPhotoGallery(response, rawJsonResponse, gallery, year, month, task, idItem);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The parameter list is the same as onGotTotalCountYear, but the command class is separate, so
     * a call to one never removes the other's queued entry.
     */
    public void onGotAols(Boolean response, String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button) {
        OnGotAolsCommand command = new OnGotAolsCommand(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.onGotAols(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Worked example: showProgress, then hideProgress, then showProgress leaves the queue as
     * [HideProgress, ShowProgress], because the second show removes the first. A view attaching
     * afterwards therefore ends with progress shown.
     */
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.showProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * A hideProgress after showProgress leaves both commands queued, with hide last, so replay
     * shows and then hides the progress, ending hidden.
     */
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * showError and onError are queued separately, so the latest of each is replayed even when
     * both have been called.
     */
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (GalleryPhotoParentOverviewContract v : this.views) {
            v.showError(error);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The string given to super is the command's tag and names the method it replays; the strategy
     * class matches the one declared on the interface.
     */
    public class ShowErrorCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String error;

        ShowErrorCommand(final String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        /**
         * Called during replay for a view that was not attached when showError was first invoked.
         */
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class OnGotAolsCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        /**
         * response is a boxed Boolean and is passed through without being inspected, so a null
         * value reaches the view unchanged on replay.
         */
        public final Boolean response;

        public final String rawJsonResponse;
        public final String id;
        public final EditText editTextYear;
        public final TextView txtYear;
        public final boolean show;
        public final Button button;

        OnGotAolsCommand(final Boolean response, final String rawJsonResponse, final String id, final EditText editTextYear, final TextView txtYear, final boolean show, final Button button) {
            super("onGotAols", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.editTextYear = editTextYear;
            this.txtYear = txtYear;
            this.show = show;
            this.button = button;
        }

        /**
         * Replays with the exact arguments captured at construction, including the widget
         * references.
         */
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotAols(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        }
    }

    public class OnGotPhotoGalleryCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;
        public final GalleriesPhotoItems.ParentPhotoItem gallery;
        public final String year;
        public final String month;
        public final String task;
        public final String idItem;

        OnGotPhotoGalleryCommand(final Boolean response, final String rawJsonResponse, final GalleriesPhotoItems.ParentPhotoItem gallery, final String year, final String month, final String task, final String idItem) {
            super("onGotPhotoGallery", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.gallery = gallery;
            this.year = year;
            this.month = month;
            this.task = task;
            this.idItem = idItem;
        }

        /**
         * Only the latest gallery call's arguments survive in the queue, so this is the single
         * gallery replayed to a newly attached view.
         */
        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotPhotoGallery(response, rawJsonResponse, gallery, year, month, task, idItem);
        }
    }

    public class OnGotTotalCountMonthCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;
        public final String id;
        public final String year;
        public final EditText editTextMonth;
        public final Button button;

        OnGotTotalCountMonthCommand(final Boolean response, final String rawJsonResponse, final String id, final String year, final EditText editTextMonth, final Button button) {
            super("onGotTotalCountMonth", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.year = year;
            this.editTextMonth = editTextMonth;
            this.button = button;
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountMonth(response, rawJsonResponse, id, year, editTextMonth, button);
        }
    }

    public class OnGotTotalCountYearCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;
        public final String id;
        public final EditText editTextYear;
        public final TextView txtYear;
        public final boolean show;
        public final Button button;

        OnGotTotalCountYearCommand(final Boolean response, final String rawJsonResponse, final String id, final EditText editTextYear, final TextView txtYear, final boolean show, final Button button) {
            super("onGotTotalCountYear", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.editTextYear = editTextYear;
            this.txtYear = txtYear;
            this.show = show;
            this.button = button;
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountYear(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        }
    }

    public class OnPhotoCheckErrorCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final View view;

        OnPhotoCheckErrorCommand(final View view) {
            super("onPhotoCheckError", AddToEndSingleStrategy.class);
            this.view = view;
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onPhotoCheckError(view);
        }
    }

    public class OnPhotoCheckedCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;
        public final LinearLayout layout;
        public final View view;

        OnPhotoCheckedCommand(final Boolean response, final String rawJsonResponse, final LinearLayout layout, final View view) {
            super("onPhotoChecked", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.layout = layout;
            this.view = view;
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onPhotoChecked(response, rawJsonResponse, layout, view);
        }
    }

    public class OnGotDataCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final Boolean response;

        public final String rawJsonResponse;

        OnGotDataCommand(final Boolean response, final String rawJsonResponse) {
            super("onGotData", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onGotData(response, rawJsonResponse);
        }
    }

    public class OnErrorCommand extends ViewCommand<GalleryPhotoParentOverviewContract> {
        public final String msg;

        public final String error;

        OnErrorCommand(final String msg, final String error) {
            super("onError", AddToEndSingleStrategy.class);
            this.msg = msg;
            this.error = error;
        }

        public void apply(GalleryPhotoParentOverviewContract mvpView) {
            mvpView.onError(msg, error);
        }
    }
}
