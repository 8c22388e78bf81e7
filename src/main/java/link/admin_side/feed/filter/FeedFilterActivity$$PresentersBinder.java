/*
 * Gives Moxy the single presenter field of FeedFilterActivity: getPresenterFields returns a
 * one-entry list whose binder builds a new FeedFilterPresenter when asked and writes the presenter
 * Moxy hands back into the activity's presenter field.
 */
package link.admin_side.feed.filter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class FeedFilterActivity$$PresentersBinder extends moxy.PresenterBinder<FeedFilterActivity> {
    @Override
    public List<PresenterField<? super FeedFilterActivity>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new PresenterBinder());
        return arrayList;
    }

    public class PresenterBinder extends PresenterField<FeedFilterActivity> {
        public PresenterBinder() {
            super("presenter", null, FeedFilterPresenter.class);
        }

        @Override
        public void bind(FeedFilterActivity target, MvpPresenter presenter) {
            // The cast relies on this field being declared with FeedFilterPresenter.class in the
            // constructor above.
            target.presenter = (FeedFilterPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FeedFilterActivity delegate) {
            return new FeedFilterPresenter();
        }
    }
}
