/*
 * Records each call a presenter makes on the video gallery overview view as a Moxy command and
 * passes it on to every attached view. A view that attaches later can then be brought up to date
 * by replaying the queued commands. Each interface method builds its matching inner command and
 * hands it to viewCommands.beforeApply. It stops there when no view is attached; otherwise it
 * calls the same method on each view in views and then calls afterApply. Every command uses
 * AddToEndSingleStrategy, so a newer call drops the older queued command of the same type.
 * viewCommands and views, inherited from MvpViewState, are the state all methods share.
 */
package link.parent_side.gallery.video;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import org.json.JSONArray;

public class GalleryVideoParentOverviewContract$$State extends MvpViewState<GalleryVideoParentOverviewContract> implements GalleryVideoParentOverviewContract {

    @Override
    public void onGotData(String message, String gotResponse) {
        // The command captures both strings so that a replay calls onGotData with the same values
        // in the same order.
        OnGotDataCommand onGotDataCommand = new OnGotDataCommand(message, gotResponse);
        // beforeApply runs before the early return, so the call is queued even when no view is
        // attached yet and can be replayed once one attaches.
        viewCommands.beforeApply(onGotDataCommand);

        // With no view attached, nothing is delivered now and afterApply is not reached; the
        // queued command is the only record of the call.
        if (hasNotView()) {
            return;
        }

        // Attached views get the call directly rather than through the command's apply, but the
        // effect on the view is the same.
        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotData(message, gotResponse);
        }

        // afterApply is reached only when hasNotView() was false, after every attached view has
        // been called.
        viewCommands.afterApply(onGotDataCommand);
    }

    @Override
    public void onVideoChecked(Boolean isValid, String token, LinearLayout layout, View view) {
        // The second argument, token, is stored in the command field rawJsonResponse and handed
        // back in the same position on replay. Fields match the interface parameters by position,
        // not by name.
        OnVideoCheckedCommand onVideoCheckedCommand = new OnVideoCheckedCommand(isValid, token, layout, view);
        viewCommands.beforeApply(onVideoCheckedCommand);

        if (hasNotView()) {
            return;
        }

        // The loop variable is view1 because a local named view would clash with the parameter
        // view, which Java rejects. The same naming is used in onVideoCheckError.
        for (GalleryVideoParentOverviewContract view1 : views) {
            view1.onVideoChecked(isValid, token, layout, view);
        }

        viewCommands.afterApply(onVideoCheckedCommand);
    }

    @Override
    public void onVideoCheckError(View view) {
        // The queued command keeps this View reference until a later onVideoCheckError call
        // replaces it under AddToEndSingleStrategy.
        OnVideoCheckErrorCommand onVideoCheckErrorCommand = new OnVideoCheckErrorCommand(view);
        viewCommands.beforeApply(onVideoCheckErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view1 : views) {
            view1.onVideoCheckError(view);
        }

        viewCommands.afterApply(onVideoCheckErrorCommand);
    }

    @Override
    public void onGotTotalCountYear(JSONArray getRes, String idGall, String id, EditText editTextYear, TextView editTextMonth, boolean start, Button button) {
        // The arguments are stored in a shifted pattern: idGall goes to rawJsonResponse,
        // editTextMonth to txtYear and start to show. apply passes them back in the same order. A
        // new parameter must therefore be added at the same position in the constructor, the
        // fields and apply.
        OnGotTotalCountYearCommand onGotTotalCountYearCommand = new OnGotTotalCountYearCommand(getRes, idGall, id, editTextYear, editTextMonth, start, button);
        viewCommands.beforeApply(onGotTotalCountYearCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotTotalCountYear(getRes, idGall, id, editTextYear, editTextMonth, start, button);
        }

        viewCommands.afterApply(onGotTotalCountYearCommand);
    }

    @Override
    public void onGotTotalCountMonth(JSONArray getRes, String idGall, String id, String month, EditText editTextMonth, Button button) {
        // The month argument is stored in the command field year. Only the argument order keeps
        // the replay correct.
        OnGotTotalCountMonthCommand onGotTotalCountMonthCommand = new OnGotTotalCountMonthCommand(getRes, idGall, id, month, editTextMonth, button);
        viewCommands.beforeApply(onGotTotalCountMonthCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotTotalCountMonth(getRes, idGall, id, month, editTextMonth, button);
        }

        viewCommands.afterApply(onGotTotalCountMonthCommand);
    }

    @Override
    public void onGotVideoGallery(JSONArray jsonArray, String rawResponse, GalleriesPhotoItems.ParentPhotoItem item, String title_pos, String org_edit_month, String org_check, String typeGallGallName, String typeGallId) {
        // All eight values are kept for replay. title_pos goes to year, org_edit_month to month,
        // org_check to task, typeGallGallName to idItem and typeGallId to finalTypeGall.
        OnGotVideoGalleryCommand onGotVideoGalleryCommand = new OnGotVideoGalleryCommand(jsonArray, rawResponse, item, title_pos, org_edit_month, org_check, typeGallGallName, typeGallId);
        viewCommands.beforeApply(onGotVideoGalleryCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotVideoGallery(jsonArray, rawResponse, item, title_pos, org_edit_month, org_check, typeGallGallName, typeGallId);
        }

        viewCommands.afterApply(onGotVideoGalleryCommand);
    }

    @Override
    public void onGotAols(Boolean isAols, String idGall, String id, EditText editTextYear, TextView txtYear, boolean typeGall, Button button) {
        // typeGall is stored in the command field show and passed back in the same position.
        OnGotAolsCommand onGotAolsCommand = new OnGotAolsCommand(isAols, idGall, id, editTextYear, txtYear, typeGall, button);
        viewCommands.beforeApply(onGotAolsCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.onGotAols(isAols, idGall, id, editTextYear, txtYear, typeGall, button);
        }

        viewCommands.afterApply(onGotAolsCommand);
    }

    @Override
    public void onGetTotalCountYearError(String message) {
        // Only the latest error message is kept for replay, since a new call of this type drops
        // the earlier queued one.
        OnGetTotalCountYearErrorCommand onGetTotalCountYearErrorCommand = new OnGetTotalCountYearErrorCommand(message);
        viewCommands.beforeApply(onGetTotalCountYearErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.onGetTotalCountYearError(message);
        }

        viewCommands.afterApply(onGetTotalCountYearErrorCommand);
    }

    @Override
    public void showProgress() {
        // ShowProgressCommand and HideProgressCommand are different types, so both can sit in the
        // queue at once.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        // Example: showProgress then hideProgress queues [show, hide], and a newly attached view
        // replays both and ends hidden. A later showProgress removes the old show and appends a
        // new one, giving [hide, show], so the view ends showing progress.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        // A new call of this type drops any earlier queued ShowErrorCommand, so only the latest
        // error text reaches a view that attaches afterwards.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentOverviewContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Each command is a non-static inner class, so it also holds a reference to this State
     * instance. Its tag is the method name, and apply calls that method with the stored arguments.
     * Constructors are package-private, so only code in this package creates commands.
     */
    public class OnGotDataCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String response;
        public final String rawJsonResponse;

        OnGotDataCommand(String response, String rawJsonResponse) {
            super("onGotData", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotData(response, rawJsonResponse);
        }
    }

    /**
     * response holds the Boolean isValid and may be null, since it is a boxed type; it is passed
     * on to onVideoChecked unchanged.
     */
    public class OnVideoCheckedCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final Boolean response;
        public final String rawJsonResponse;
        public final LinearLayout layout;
        public final View view;

        OnVideoCheckedCommand(Boolean response, String rawJsonResponse, LinearLayout layout, View view) {
            super("onVideoChecked", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.layout = layout;
            this.view = view;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onVideoChecked(response, rawJsonResponse, layout, view);
        }
    }

    /**
     * The tag "onVideoCheckError" differs from "onVideoChecked", so the two commands are queued
     * independently.
     */
    public class OnVideoCheckErrorCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final View view;

        OnVideoCheckErrorCommand(View view) {
            super("onVideoCheckError", AddToEndSingleStrategy.class);
            this.view = view;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onVideoCheckError(view);
        }
    }

    /**
     * show holds the primitive flag passed as start; the other fields keep the JSON array, strings
     * and widgets given to onGotTotalCountYear.
     */
    public class OnGotTotalCountYearCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final JSONArray response;
        public final String rawJsonResponse;
        public final String id;
        public final EditText editTextYear;
        public final TextView txtYear;
        public final boolean show;
        public final Button button;

        OnGotTotalCountYearCommand(JSONArray response, String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button) {
            super("onGotTotalCountYear", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.editTextYear = editTextYear;
            this.txtYear = txtYear;
            this.show = show;
            this.button = button;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountYear(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        }
    }

    /**
     * Six fields mirror the six parameters of onGotTotalCountMonth in the same order.
     */
    public class OnGotTotalCountMonthCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final JSONArray response;
        public final String rawJsonResponse;
        public final String id;
        public final String year;
        public final EditText editTextMonth;
        public final Button button;

        OnGotTotalCountMonthCommand(JSONArray response, String rawJsonResponse, String id, String year, EditText editTextMonth, Button button) {
            super("onGotTotalCountMonth", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.year = year;
            this.editTextMonth = editTextMonth;
            this.button = button;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotTotalCountMonth(response, rawJsonResponse, id, year, editTextMonth, button);
        }
    }

    /**
     * gallery holds the ParentPhotoItem given to onGotVideoGallery; apply passes it back as the
     * third argument.
     */
    public class OnGotVideoGalleryCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final JSONArray response;
        public final String rawJsonResponse;
        public final GalleriesPhotoItems.ParentPhotoItem gallery;
        public final String year;
        public final String month;
        public final String task;
        public final String idItem;
        public final String finalTypeGall;

        OnGotVideoGalleryCommand(JSONArray response, String rawJsonResponse, GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task, String idItem, String finalTypeGall) {
            super("onGotVideoGallery", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.gallery = gallery;
            this.year = year;
            this.month = month;
            this.task = task;
            this.idItem = idItem;
            this.finalTypeGall = finalTypeGall;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotVideoGallery(response, rawJsonResponse, gallery, year, month, task, idItem, finalTypeGall);
        }
    }

    /**
     * This command has the same field layout as OnGotTotalCountYearCommand, except that response
     * is a Boolean instead of a JSONArray.
     */
    public class OnGotAolsCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final Boolean response;
        public final String rawJsonResponse;
        public final String id;
        public final EditText editTextYear;
        public final TextView txtYear;
        public final boolean show;
        public final Button button;

        OnGotAolsCommand(Boolean response, String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button) {
            super("onGotAols", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.id = id;
            this.editTextYear = editTextYear;
            this.txtYear = txtYear;
            this.show = show;
            this.button = button;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGotAols(response, rawJsonResponse, id, editTextYear, txtYear, show, button);
        }
    }

    /**
     * errorMsg is the message passed to onGetTotalCountYearError.
     */
    public class OnGetTotalCountYearErrorCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String errorMsg;

        OnGetTotalCountYearErrorCommand(String errorMsg) {
            super("onGetTotalCountYearError", AddToEndSingleStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.onGetTotalCountYearError(errorMsg);
        }
    }

    /**
     * This command carries no arguments; replaying it just calls showProgress.
     */
    public class ShowProgressCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * This command carries no arguments; replaying it just calls hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * error is the text given to showError, replayed unchanged.
     */
    public class ShowErrorCommand extends ViewCommand<GalleryVideoParentOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryVideoParentOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }
}
