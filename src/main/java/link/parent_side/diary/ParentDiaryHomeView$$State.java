/*
 * Records each call on the diary home screen's view interface as a command object and forwards it
 * to every attached view, so the screen can be rebuilt after it detaches and comes back. Each
 * interface method builds a command holding its arguments and hands it to the inherited command
 * queue before delivering. The delivery happens only if at least one view is attached, and then
 * the queue is told that the command was applied. Every command here is built with
 * AddToEndSingleStrategy, so the queue holds at most one command of each class, the most recent
 * one. When a view attaches, the queued commands are replayed through each command's apply method
 * in queue order.
 */
package link.parent_side.diary;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ParentDiaryHomeView$$State extends MvpViewState<ParentDiaryHomeView> implements ParentDiaryHomeView {

    @Override
    public void showProgress() {
        // The command is created before the view check so that its arguments are kept even when no
        // view is there to receive them.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // With AddToEndSingleStrategy, beforeApply removes any earlier queued command of this same
        // class and appends the new one at the end, so the queue never holds two
        // ShowProgressCommand entries.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached, the method returns after queuing. The command stays in the queue
        // and reaches the view on replay when one attaches. afterApply is skipped on this path.
        if (hasNotView()) {
            return;
        }

        // Live delivery calls the view method directly rather than going through the command's
        // apply. Both paths must pass the same arguments, or a live view and a restored view would
        // end up showing different states.
        for(ParentDiaryHomeView view : views) {
            view.showProgress();
        }

        // For AddToEndSingleStrategy, afterApply leaves the queue unchanged, so the command
        // remains available for later replay.
        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * This is an inner class, not static, so each command holds a reference to the state object
     * that created it. It carries no arguments, because showProgress takes none.
     */
    public class ShowProgressCommand extends ViewCommand<ParentDiaryHomeView> {
        ShowProgressCommand() {
            // The first argument is the command's tag and the second names the strategy class that
            // beforeApply and afterApply use for this command.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            // This runs only on replay to a newly attached view. Live calls go through the loop in
            // showProgress instead.
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Showing and hiding progress are separate command classes, so both can sit in the queue
        // at once. For example, showProgress then hideProgress leaves [Show, Hide], and a replay
        // ends hidden. A later showProgress removes the old Show and appends a new one, giving
        // [Hide, Show], and the replay then ends with progress visible.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            // The loop covers every attached view, so two views attached at once both hide their
            // progress.
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<ParentDiaryHomeView> {
        HideProgressCommand() {
            // The tag matches the interface method name, the same pattern every command in this
            // class follows.
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.hideProgress();
        }
    }

    @Override
    public void showChildrenListError(String error) {
        // The error text is stored in the command as given. Nothing here checks it for null or
        // emptiness, so whatever the caller passes is delivered now and again on replay.
        ShowChildrenListErrorCommand showChildrenListErrorCommand = new ShowChildrenListErrorCommand(error);
        viewCommands.beforeApply(showChildrenListErrorCommand);

        // Both the error and success commands for the children list are queued independently. An
        // error followed by a success leaves both in the queue, and a replay shows the error first
        // and then the success.
        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showChildrenListError(error);
        }

        viewCommands.afterApply(showChildrenListErrorCommand);
    }

    public class ShowChildrenListErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        /**
         * The field is final and is set only in the constructor, so a replay delivers the exact
         * argument from the original call.
         */
        public final String error;

        ShowChildrenListErrorCommand(String error) {
            super("showChildrenListError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showChildrenListError(error);
        }
    }

    @Override
    public void showChildrenListSuccess(String result) {
        // A second showChildrenListSuccess replaces the first in the queue, so only the latest
        // result is replayed. For example, results A then B leave just B.
        ShowChildrenListSuccessCommand showChildrenListSuccessCommand = new ShowChildrenListSuccessCommand(result);
        viewCommands.beforeApply(showChildrenListSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showChildrenListSuccess(result);
        }

        viewCommands.afterApply(showChildrenListSuccessCommand);
    }

    public class ShowChildrenListSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        /**
         * This holds the result as it was passed in. Any parsing of the string is left to the
         * view.
         */
        public final String result;

        ShowChildrenListSuccessCommand(String result) {
            super("showChildrenListSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showChildrenListSuccess(result);
        }
    }

    @Override
    public void showDiaryBriefError(String error) {
        // The brief, media, food, sign, attention, daily, invoice, medical and general sections
        // each have their own error and success command classes. A failure in one section
        // therefore never displaces another section's queued result.
        ShowDiaryBriefErrorCommand showDiaryBriefErrorCommand = new ShowDiaryBriefErrorCommand(error);
        viewCommands.beforeApply(showDiaryBriefErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryBriefError(error);
        }

        viewCommands.afterApply(showDiaryBriefErrorCommand);
    }

    /**
     * The strategy tells commands apart by their class, so this error command and
     * ShowDiaryBriefSuccessCommand coexist in the queue.
     */
    public class ShowDiaryBriefErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryBriefErrorCommand(String error) {
            super("showDiaryBriefError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryBriefError(error);
        }
    }

    @Override
    public void showDiaryBriefSuccess(String result) {
        // Forwarding a new brief result replaces only an earlier brief result in the queue. Queued
        // commands of other sections keep their places.
        ShowDiaryBriefSuccessCommand showDiaryBriefSuccessCommand = new ShowDiaryBriefSuccessCommand(result);
        viewCommands.beforeApply(showDiaryBriefSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryBriefSuccess(result);
        }

        viewCommands.afterApply(showDiaryBriefSuccessCommand);
    }

    public class ShowDiaryBriefSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryBriefSuccessCommand(String result) {
            super("showDiaryBriefSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryBriefSuccess(result);
        }
    }

    @Override
    public void showDiaryMediaError(String error) {
        // The media error follows the same build, enqueue, deliver and confirm order as every
        // other method. The enqueue step has to come before the view check, or calls made while
        // detached would be lost.
        ShowDiaryMediaErrorCommand showDiaryMediaErrorCommand = new ShowDiaryMediaErrorCommand(error);
        viewCommands.beforeApply(showDiaryMediaErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMediaError(error);
        }

        viewCommands.afterApply(showDiaryMediaErrorCommand);
    }

    public class ShowDiaryMediaErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryMediaErrorCommand(String error) {
            super("showDiaryMediaError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryMediaError(error);
        }
    }

    @Override
    public void showDiaryMediaSuccess(String result) {
        // Results for the media section are queued under their own class, so a replay delivers the
        // last media result next to the other sections' latest commands.
        ShowDiaryMediaSuccessCommand showDiaryMediaSuccessCommand = new ShowDiaryMediaSuccessCommand(result);
        viewCommands.beforeApply(showDiaryMediaSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMediaSuccess(result);
        }

        viewCommands.afterApply(showDiaryMediaSuccessCommand);
    }

    public class ShowDiaryMediaSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryMediaSuccessCommand(String result) {
            super("showDiaryMediaSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryMediaSuccess(result);
        }
    }

    @Override
    public void showDiaryFoodError(String error) {
        // A food error is queued and delivered just like the other section errors. Its command
        // class is distinct, so it replaces only an earlier food error.
        ShowDiaryFoodErrorCommand showDiaryFoodErrorCommand = new ShowDiaryFoodErrorCommand(error);
        viewCommands.beforeApply(showDiaryFoodErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFoodError(error);
        }

        viewCommands.afterApply(showDiaryFoodErrorCommand);
    }

    public class ShowDiaryFoodErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryFoodErrorCommand(String error) {
            super("showDiaryFoodError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryFoodError(error);
        }
    }

    @Override
    public void showDiaryFoodSuccess(String result) {
        // Calling this while no view is attached still updates the queue, so the view that
        // attaches next receives this food result.
        ShowDiaryFoodSuccessCommand showDiaryFoodSuccessCommand = new ShowDiaryFoodSuccessCommand(result);
        viewCommands.beforeApply(showDiaryFoodSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFoodSuccess(result);
        }

        viewCommands.afterApply(showDiaryFoodSuccessCommand);
    }

    public class ShowDiaryFoodSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryFoodSuccessCommand(String result) {
            super("showDiaryFoodSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryFoodSuccess(result);
        }
    }

    @Override
    public void showDiarySignError(String error) {
        // The sign section's error and success are kept as separate entries, and a replay shows
        // both in the order they were last set.
        ShowDiarySignErrorCommand showDiarySignErrorCommand = new ShowDiarySignErrorCommand(error);
        viewCommands.beforeApply(showDiarySignErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiarySignError(error);
        }

        viewCommands.afterApply(showDiarySignErrorCommand);
    }

    public class ShowDiarySignErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiarySignErrorCommand(String error) {
            super("showDiarySignError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiarySignError(error);
        }
    }

    @Override
    public void showDiarySignSuccess(String result) {
        // Passing the same result twice still removes the first command and appends the second, so
        // the queue does not grow with repeated calls.
        ShowDiarySignSuccessCommand showDiarySignSuccessCommand = new ShowDiarySignSuccessCommand(result);
        viewCommands.beforeApply(showDiarySignSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiarySignSuccess(result);
        }

        viewCommands.afterApply(showDiarySignSuccessCommand);
    }

    public class ShowDiarySignSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiarySignSuccessCommand(String result) {
            super("showDiarySignSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiarySignSuccess(result);
        }
    }

    @Override
    public void showDiaryAttentionError(String error) {
        // The attention error is stored with its message, and a restored view receives that exact
        // message through apply.
        ShowDiaryAttentionErrorCommand showDiaryAttentionErrorCommand = new ShowDiaryAttentionErrorCommand(error);
        viewCommands.beforeApply(showDiaryAttentionErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryAttentionError(error);
        }

        viewCommands.afterApply(showDiaryAttentionErrorCommand);
    }

    public class ShowDiaryAttentionErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryAttentionErrorCommand(String error) {
            super("showDiaryAttentionError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryAttentionError(error);
        }
    }

    @Override
    public void showDiaryAttentionSuccess(String result) {
        // The attention success command replaces any earlier one. Its position moves to the end of
        // the queue, after anything queued since.
        ShowDiaryAttentionSuccessCommand showDiaryAttentionSuccessCommand = new ShowDiaryAttentionSuccessCommand(result);
        viewCommands.beforeApply(showDiaryAttentionSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryAttentionSuccess(result);
        }

        viewCommands.afterApply(showDiaryAttentionSuccessCommand);
    }

    public class ShowDiaryAttentionSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryAttentionSuccessCommand(String result) {
            super("showDiaryAttentionSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryAttentionSuccess(result);
        }
    }

    @Override
    public void showDiaryDailyError(String error) {
        // The daily section follows the same pattern. Only the latest daily error and the latest
        // daily success can be in the queue at one time.
        ShowDiaryDailyErrorCommand showDiaryDailyErrorCommand = new ShowDiaryDailyErrorCommand(error);
        viewCommands.beforeApply(showDiaryDailyErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryDailyError(error);
        }

        viewCommands.afterApply(showDiaryDailyErrorCommand);
    }

    public class ShowDiaryDailyErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryDailyErrorCommand(String error) {
            super("showDiaryDailyError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryDailyError(error);
        }
    }

    @Override
    public void showDiaryDailySuccess(String result) {
        // The daily result is delivered to all attached views now, and it is delivered again to
        // any view that attaches later.
        ShowDiaryDailySuccessCommand showDiaryDailySuccessCommand = new ShowDiaryDailySuccessCommand(result);
        viewCommands.beforeApply(showDiaryDailySuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryDailySuccess(result);
        }

        viewCommands.afterApply(showDiaryDailySuccessCommand);
    }

    public class ShowDiaryDailySuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryDailySuccessCommand(String result) {
            super("showDiaryDailySuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryDailySuccess(result);
        }
    }

    @Override
    public void showDiaryInvoiceError(String error) {
        // The invoice error is queued before delivery, so a view that was detached when the call
        // came still shows it after it attaches.
        ShowDiaryInvoiceErrorCommand showDiaryInvoiceErrorCommand = new ShowDiaryInvoiceErrorCommand(error);
        viewCommands.beforeApply(showDiaryInvoiceErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryInvoiceError(error);
        }

        viewCommands.afterApply(showDiaryInvoiceErrorCommand);
    }

    public class ShowDiaryInvoiceErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryInvoiceErrorCommand(String error) {
            super("showDiaryInvoiceError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryInvoiceError(error);
        }
    }

    @Override
    public void showDiaryInvoiceSuccess(String result) {
        // The invoice success is delivered unchanged. The string reaches the view exactly as the
        // caller passed it.
        ShowDiaryInvoiceSuccessCommand showDiaryInvoiceSuccessCommand = new ShowDiaryInvoiceSuccessCommand(result);
        viewCommands.beforeApply(showDiaryInvoiceSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryInvoiceSuccess(result);
        }

        viewCommands.afterApply(showDiaryInvoiceSuccessCommand);
    }

    public class ShowDiaryInvoiceSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryInvoiceSuccessCommand(String result) {
            super("showDiaryInvoiceSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryInvoiceSuccess(result);
        }
    }

    @Override
    public void showDiaryMedicalError(String error) {
        // The medical error is queued under its own class and does not affect the medical success
        // command already in the queue.
        ShowDiaryMedicalErrorCommand showDiaryMedicalErrorCommand = new ShowDiaryMedicalErrorCommand(error);
        viewCommands.beforeApply(showDiaryMedicalErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMedicalError(error);
        }

        viewCommands.afterApply(showDiaryMedicalErrorCommand);
    }

    public class ShowDiaryMedicalErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryMedicalErrorCommand(String error) {
            super("showDiaryMedicalError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryMedicalError(error);
        }
    }

    @Override
    public void showDiaryMedicalSuccess(String result) {
        // The latest medical result replaces the previous one, so a replay shows only the newest
        // medical data.
        ShowDiaryMedicalSuccessCommand showDiaryMedicalSuccessCommand = new ShowDiaryMedicalSuccessCommand(result);
        viewCommands.beforeApply(showDiaryMedicalSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMedicalSuccess(result);
        }

        viewCommands.afterApply(showDiaryMedicalSuccessCommand);
    }

    public class ShowDiaryMedicalSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryMedicalSuccessCommand(String result) {
            super("showDiaryMedicalSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryMedicalSuccess(result);
        }
    }

    @Override
    public void showDiaryGeneralSuccess(String result) {
        // This state class declares the general success method before the general error method.
        // The interface order plays no part, because the queue order depends only on when each
        // method was called.
        ShowDiaryGeneralSuccessCommand showDiaryGeneralSuccessCommand = new ShowDiaryGeneralSuccessCommand(result);
        viewCommands.beforeApply(showDiaryGeneralSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryGeneralSuccess(result);
        }

        viewCommands.afterApply(showDiaryGeneralSuccessCommand);
    }

    public class ShowDiaryGeneralSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryGeneralSuccessCommand(String result) {
            super("showDiaryGeneralSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryGeneralSuccess(result);
        }
    }

    @Override
    public void showDiaryGeneralError(String error) {
        // A general error queued after a general success is replayed after it. A later success
        // would then move to the end again.
        ShowDiaryGeneralErrorCommand showDiaryGeneralErrorCommand = new ShowDiaryGeneralErrorCommand(error);
        viewCommands.beforeApply(showDiaryGeneralErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryGeneralError(error);
        }

        viewCommands.afterApply(showDiaryGeneralErrorCommand);
    }

    public class ShowDiaryGeneralErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryGeneralErrorCommand(String error) {
            super("showDiaryGeneralError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryGeneralError(error);
        }
    }

    @Override
    public void showDiaryFeedError(String error) {
        // Feed errors are queued like the section errors, with one entry for the latest error
        // only.
        ShowDiaryFeedErrorCommand showDiaryFeedErrorCommand = new ShowDiaryFeedErrorCommand(error);
        viewCommands.beforeApply(showDiaryFeedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFeedError(error);
        }

        viewCommands.afterApply(showDiaryFeedErrorCommand);
    }

    public class ShowDiaryFeedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowDiaryFeedErrorCommand(String error) {
            super("showDiaryFeedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryFeedError(error);
        }
    }

    @Override
    public void showDiaryFeedSuccess(String result) {
        // Each new feed result replaces the previous feed command. A view restored after several
        // refreshes therefore receives only the last feed string.
        ShowDiaryFeedSuccessCommand showDiaryFeedSuccessCommand = new ShowDiaryFeedSuccessCommand(result);
        viewCommands.beforeApply(showDiaryFeedSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFeedSuccess(result);
        }

        viewCommands.afterApply(showDiaryFeedSuccessCommand);
    }

    public class ShowDiaryFeedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowDiaryFeedSuccessCommand(String result) {
            super("showDiaryFeedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showDiaryFeedSuccess(result);
        }
    }

    @Override
    public void showLoadMoreError(String error) {
        // The errors for loading more at the end of the feed and at its top use different command
        // classes, so each keeps its own latest entry.
        ShowLoadMoreErrorCommand showLoadMoreErrorCommand = new ShowLoadMoreErrorCommand(error);
        viewCommands.beforeApply(showLoadMoreErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreError(error);
        }

        viewCommands.afterApply(showLoadMoreErrorCommand);
    }

    public class ShowLoadMoreErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowLoadMoreErrorCommand(String error) {
            super("showLoadMoreError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showLoadMoreError(error);
        }
    }

    @Override
    public void showLoadMoreResult(String result) {
        // Each load-more result replaces the last one. On replay a restored view receives only the
        // newest page result, not every page loaded so far.
        ShowLoadMoreResultCommand showLoadMoreResultCommand = new ShowLoadMoreResultCommand(result);
        viewCommands.beforeApply(showLoadMoreResultCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreResult(result);
        }

        viewCommands.afterApply(showLoadMoreResultCommand);
    }

    public class ShowLoadMoreResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowLoadMoreResultCommand(String result) {
            super("showLoadMoreResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showLoadMoreResult(result);
        }
    }

    @Override
    public void showLoadMoreTopError(String error) {
        // The top-side load-more error is independent of the bottom-side one, so both can be
        // replayed.
        ShowLoadMoreTopErrorCommand showLoadMoreTopErrorCommand = new ShowLoadMoreTopErrorCommand(error);
        viewCommands.beforeApply(showLoadMoreTopErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreTopError(error);
        }

        viewCommands.afterApply(showLoadMoreTopErrorCommand);
    }

    public class ShowLoadMoreTopErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowLoadMoreTopErrorCommand(String error) {
            super("showLoadMoreTopError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showLoadMoreTopError(error);
        }
    }

    @Override
    public void showLoadMoreTopResult(String result) {
        // The latest top-side page result is kept and replayed in the same way as the bottom-side
        // one.
        ShowLoadMoreTopResultCommand showLoadMoreTopResultCommand = new ShowLoadMoreTopResultCommand(result);
        viewCommands.beforeApply(showLoadMoreTopResultCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreTopResult(result);
        }

        viewCommands.afterApply(showLoadMoreTopResultCommand);
    }

    public class ShowLoadMoreTopResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        ShowLoadMoreTopResultCommand(String result) {
            super("showLoadMoreTopResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.showLoadMoreTopResult(result);
        }
    }

    @Override
    public void commentRemovedSuccess(String result, String id, String remoteId) {
        // All three arguments are captured together, so a replay calls the view with the same
        // result, id and remoteId as the live call.
        CommentRemovedSuccessCommand commentRemovedSuccessCommand = new CommentRemovedSuccessCommand(result, id, remoteId);
        viewCommands.beforeApply(commentRemovedSuccessCommand);

        if (hasNotView()) {
            // Only the most recent comment removal survives in the queue. Removing comment A and
            // then comment B leaves only B's command, so a restored view is told only about B.
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.commentRemovedSuccess(result, id, remoteId);
        }

        viewCommands.afterApply(commentRemovedSuccessCommand);
    }

    public class CommentRemovedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;
        public final String id;
        /**
         * id and remoteId are stored side by side and passed on in this order. The view receives
         * them in the same positions as the interface parameters.
         */
        public final String remoteId;

        CommentRemovedSuccessCommand(String result, String id, String remoteId) {
            super("commentRemovedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.remoteId = remoteId;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.commentRemovedSuccess(result, id, remoteId);
        }
    }

    @Override
    public void commentRemovedError(String error) {
        // A comment removal error is queued apart from the removal success, so both may be
        // replayed in the order they were last issued.
        CommentRemovedErrorCommand commentRemovedErrorCommand = new CommentRemovedErrorCommand(error);
        viewCommands.beforeApply(commentRemovedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.commentRemovedError(error);
        }

        viewCommands.afterApply(commentRemovedErrorCommand);
    }

    public class CommentRemovedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        CommentRemovedErrorCommand(String error) {
            super("commentRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.commentRemovedError(error);
        }
    }

    @Override
    public void commentAddedSuccess(String result, String id) {
        // The result and the id are captured in one command, and a second added comment replaces
        // the first in the queue.
        CommentAddedSuccessCommand commentAddedSuccessCommand = new CommentAddedSuccessCommand(result, id);
        viewCommands.beforeApply(commentAddedSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.commentAddedSuccess(result, id);
        }

        viewCommands.afterApply(commentAddedSuccessCommand);
    }

    public class CommentAddedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;
        public final String id;

        CommentAddedSuccessCommand(String result, String id) {
            super("commentAddedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.commentAddedSuccess(result, id);
        }
    }

    @Override
    public void commentAddedError(String error) {
        CommentAddedErrorCommand commentAddedErrorCommand = new CommentAddedErrorCommand(error);
        // A failed comment addition is queued under its own class, so it does not remove a queued
        // success.
        viewCommands.beforeApply(commentAddedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.commentAddedError(error);
        }

        viewCommands.afterApply(commentAddedErrorCommand);
    }

    public class CommentAddedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        CommentAddedErrorCommand(String error) {
            super("commentAddedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.commentAddedError(error);
        }
    }

    @Override
    public void emojiAddedSuccess(String result, String id) {
        // For added emoji the command keeps the result and its id, and only the latest added-emoji
        // success is replayed.
        EmojiAddedSuccessCommand emojiAddedSuccessCommand = new EmojiAddedSuccessCommand(result, id);
        viewCommands.beforeApply(emojiAddedSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.emojiAddedSuccess(result, id);
        }

        viewCommands.afterApply(emojiAddedSuccessCommand);
    }

    public class EmojiAddedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;
        public final String id;

        EmojiAddedSuccessCommand(String result, String id) {
            super("emojiAddedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.emojiAddedSuccess(result, id);
        }
    }

    @Override
    public void emojiAddedError(String error) {
        EmojiAddedErrorCommand emojiAddedErrorCommand = new EmojiAddedErrorCommand(error);
        // The emoji add error is delivered live to each attached view and is kept for replay.
        viewCommands.beforeApply(emojiAddedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.emojiAddedError(error);
        }

        viewCommands.afterApply(emojiAddedErrorCommand);
    }

    public class EmojiAddedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        EmojiAddedErrorCommand(String error) {
            super("emojiAddedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.emojiAddedError(error);
        }
    }

    @Override
    public void emojiRemovedSuccess(String result, String id) {
        // Adding and removing emoji use separate classes. An add followed by a remove leaves both
        // commands, replayed add first and then remove.
        EmojiRemovedSuccessCommand emojiRemovedSuccessCommand = new EmojiRemovedSuccessCommand(result, id);
        viewCommands.beforeApply(emojiRemovedSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.emojiRemovedSuccess(result, id);
        }

        viewCommands.afterApply(emojiRemovedSuccessCommand);
    }

    public class EmojiRemovedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;
        public final String id;

        EmojiRemovedSuccessCommand(String result, String id) {
            super("emojiRemovedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.emojiRemovedSuccess(result, id);
        }
    }

    @Override
    public void emojiRemovedError(String error) {
        // The emoji removal error is kept as a single latest entry in the queue.
        EmojiRemovedErrorCommand emojiRemovedErrorCommand = new EmojiRemovedErrorCommand(error);
        viewCommands.beforeApply(emojiRemovedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.emojiRemovedError(error);
        }

        viewCommands.afterApply(emojiRemovedErrorCommand);
    }

    public class EmojiRemovedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        EmojiRemovedErrorCommand(String error) {
            super("emojiRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.emojiRemovedError(error);
        }
    }

    @Override
    public void viewResponseSuccess(String result, String type, String innerType, String itemId, String childId, boolean isArchivedProgress) {
        // Six values are captured, including the primitive isArchivedProgress, which is stored by
        // value. A replay therefore passes the same flag even if the caller later changes its own
        // variable.
        ViewResponseSuccessCommand viewResponseSuccessCommand = new ViewResponseSuccessCommand(result, type, innerType, itemId, childId, isArchivedProgress);
        viewCommands.beforeApply(viewResponseSuccessCommand);

        if (hasNotView()) {
            // Whatever type, innerType or itemId was passed, a later viewResponseSuccess replaces
            // this one. The strategy compares only the command class, not these fields.
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.viewResponseSuccess(result, type, innerType, itemId, childId, isArchivedProgress);
        }

        viewCommands.afterApply(viewResponseSuccessCommand);
    }

    public class ViewResponseSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;
        public final String type;
        public final String innerType;
        public final String itemId;
        public final String childId;
        /**
         * The flag is stored as a primitive boolean, so it is never null on replay.
         */
        public final boolean isArchivedProgress;

        ViewResponseSuccessCommand(String result, String type, String innerType, String itemId, String childId, boolean isArchivedProgress) {
            super("viewResponseSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.type = type;
            this.innerType = innerType;
            this.itemId = itemId;
            this.childId = childId;
            this.isArchivedProgress = isArchivedProgress;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.viewResponseSuccess(result, type, innerType, itemId, childId, isArchivedProgress);
        }
    }

    @Override
    public void viewResponseError(String error, String type, String innerType) {
        // The error carries type and innerType with it, so a restored view learns which kind of
        // response failed.
        ViewResponseErrorCommand viewResponseErrorCommand = new ViewResponseErrorCommand(error, type, innerType);
        viewCommands.beforeApply(viewResponseErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.viewResponseError(error, type, innerType);
        }

        viewCommands.afterApply(viewResponseErrorCommand);
    }

    public class ViewResponseErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;
        public final String type;
        public final String innerType;

        ViewResponseErrorCommand(String error, String type, String innerType) {
            super("viewResponseError", AddToEndSingleStrategy.class);
            this.error = error;
            this.type = type;
            this.innerType = innerType;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.viewResponseError(error, type, innerType);
        }
    }

    @Override
    public void editResponseSuccess(String result, String type, String innerType, String itemId, String childId, boolean isArchivedProgress) {
        // Edit successes carry the same six values as view successes but use a different class, so
        // a view success and an edit success can both be queued.
        EditResponseSuccessCommand editResponseSuccessCommand = new EditResponseSuccessCommand(result, type, innerType, itemId, childId, isArchivedProgress);
        viewCommands.beforeApply(editResponseSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.editResponseSuccess(result, type, innerType, itemId, childId, isArchivedProgress);
        }

        // With this strategy afterApply leaves the queue unchanged, so the edit success remains
        // available to views that attach later.
        viewCommands.afterApply(editResponseSuccessCommand);
    }

    public class EditResponseSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;
        public final String type;
        public final String innerType;
        public final String itemId;
        public final String childId;
        public final boolean isArchivedProgress;

        EditResponseSuccessCommand(String result, String type, String innerType, String itemId, String childId, boolean isArchivedProgress) {
            super("editResponseSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.type = type;
            this.innerType = innerType;
            this.itemId = itemId;
            this.childId = childId;
            this.isArchivedProgress = isArchivedProgress;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            view.editResponseSuccess(result, type, innerType, itemId, childId, isArchivedProgress);
        }
    }

    @Override
    public void editResponseError(String error, String type, String innerType, String itemId) {
        // The edit error adds itemId to the type and innerType, and all four values are replayed
        // together.
        EditResponseErrorCommand editResponseErrorCommand = new EditResponseErrorCommand(error, type, innerType, itemId);
        viewCommands.beforeApply(editResponseErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(ParentDiaryHomeView view : views) {
            view.editResponseError(error, type, innerType, itemId);
        }

        viewCommands.afterApply(editResponseErrorCommand);
    }

    /**
     * This is the last command class in the file. It holds four final string fields that are set
     * once in the constructor.
     */
    public class EditResponseErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;
        public final String type;
        public final String innerType;
        public final String itemId;

        EditResponseErrorCommand(String error, String type, String innerType, String itemId) {
            super("editResponseError", AddToEndSingleStrategy.class);
            this.error = error;
            this.type = type;
            this.innerType = innerType;
            this.itemId = itemId;
        }

        @Override
        public void apply(ParentDiaryHomeView view) {
            // The replay passes the four stored values in the same order as the interface method's
            // parameters.
            view.editResponseError(error, type, innerType, itemId);
        }
    }

}
