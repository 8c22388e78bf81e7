/*
 * Binds a FeedOverviewPresenter to FeedOverviewFragment for the Moxy MVP library, which reads the
 * list from getPresenterFields to find which presenter fields the fragment has. The single entry
 * is tagged "presenter" with no custom id. Moxy calls providePresenter when no stored instance
 * exists, then calls bind to write the presenter into the fragment's presenter field.
 */
package link.admin_side.feed.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class FeedOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.feed.overview.FeedOverviewFragment> {
    @Override
    public List<PresenterField<? super FeedOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super FeedOverviewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }


    public class PresenterBinder extends PresenterField<link.admin_side.feed.overview.FeedOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, FeedOverviewPresenter.class);
        }

        @Override
        public void bind(link.admin_side.feed.overview.FeedOverviewFragment target, MvpPresenter presenter) {
            // The cast holds because the field was declared with FeedOverviewPresenter.class, so
            // Moxy only hands in that type here.
            target.presenter = (link.admin_side.feed.overview.FeedOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.feed.overview.FeedOverviewFragment target) {
            return new link.admin_side.feed.overview.FeedOverviewPresenter();
        }
    }
}
