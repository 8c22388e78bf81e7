/*
 * Binds a FeedOverviewPresenter to FeedOverviewActivity for the Moxy MVP library, which reads the
 * list from getPresenterFields to learn which presenter fields the activity has. The single entry
 * is tagged "presenter" with no custom id. Moxy calls providePresenter when no stored instance
 * exists, then calls bind to write that presenter into the activity's presenter field.
 */
package link.admin_side.feed.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class FeedOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.feed.overview.FeedOverviewActivity> {
    @Override
    public List<PresenterField<? super FeedOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super FeedOverviewActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }


    public class PresenterBinder extends PresenterField<link.admin_side.feed.overview.FeedOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, FeedOverviewPresenter.class);
        }

        @Override
        public void bind(link.admin_side.feed.overview.FeedOverviewActivity target, MvpPresenter presenter) {
            // The cast holds because the field was declared with FeedOverviewPresenter.class, so
            // Moxy only hands in that type here.
            target.presenter = (link.admin_side.feed.overview.FeedOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.feed.overview.FeedOverviewActivity target) {
            return new link.admin_side.feed.overview.FeedOverviewPresenter();
        }
    }
}
