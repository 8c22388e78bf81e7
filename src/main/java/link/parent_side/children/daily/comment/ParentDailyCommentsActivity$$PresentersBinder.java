/*
 * Fills ParentDailyCommentsActivity's notesViewPresenter field for Moxy. The single binder names
 * that field, creates a new ParentDailyCommentPresenter when Moxy asks for one, and assigns the
 * presenter back onto the activity. Moxy therefore owns the presenter's lifetime, and the activity
 * only receives a reference to it.
 */
package link.parent_side.children.daily.comment;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ParentDailyCommentsActivity$$PresentersBinder extends PresenterBinder<ParentDailyCommentsActivity> {

    @Override public List<PresenterField<? super ParentDailyCommentsActivity>> getPresenterFields() {
        List<PresenterField<? super ParentDailyCommentsActivity>> presenters = new ArrayList<>(1);
        presenters.add(new NotesViewPresenterBinder());
        return presenters;
    }

    public class NotesViewPresenterBinder extends PresenterField<ParentDailyCommentsActivity> {
        public NotesViewPresenterBinder() {
            super("notesViewPresenter", null, ParentDailyCommentPresenter.class);
        }

        @Override public void bind(ParentDailyCommentsActivity target, MvpPresenter presenter) {
            // Writes the activity field directly, which is why notesViewPresenter must stay public
            // and keep this exact name.
            target.notesViewPresenter = (ParentDailyCommentPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(ParentDailyCommentsActivity target) {
            return new ParentDailyCommentPresenter();
        }
    }
}
