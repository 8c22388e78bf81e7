/*
 * Generated Moxy glue for HelpersOverviewFragment: it tells Moxy the fragment has one presenter
 * field, how to create a HelpersOverviewPresenter for it, and how to write that instance back into
 * the field.
 */
package link.admin_side.manage.diaryhelpers.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code. Do not modify!
public class HelpersOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment> {

    @Override
    public List<PresenterField<? super link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment>> presenterBinders = new ArrayList<>(1);
        presenterBinders.add(new PresenterBinder());
        return presenterBinders;
    }

    public class PresenterBinder extends PresenterField<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment> {

        public PresenterBinder() {
            super("presenter", null, link.admin_side.manage.diaryhelpers.overview.HelpersOverviewPresenter.class);
        }

        @Override
        public void bind(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment target, MvpPresenter presenter) {
            // Assigns the field directly from another class in the same package, so presenter in
            // the fragment must stay non-private.
            target.presenter = (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment delegated) {
            // Builds a fresh presenter with no arguments whenever Moxy has none stored for this
            // fragment.
            return new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewPresenter();
        }
    }
}
