/*
 * Lets Moxy create a ParentDailyPresenter for ParentDailyOverviewActivity and store it in the
 * activity's field "parentDailyPresenter". The list holds this one field. providePresenter builds
 * a new presenter, and bind casts it and assigns it to the activity.
 */
package link.parent_side.children.daily;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ParentDailyOverviewActivity$$PresentersBinder extends PresenterBinder<link.parent_side.children.daily.ParentDailyOverviewActivity> {

    @Override
    public List<PresenterField<? super link.parent_side.children.daily.ParentDailyOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super link.parent_side.children.daily.ParentDailyOverviewActivity>> list =
                new ArrayList<>(1);
        
        list.add(new ParentDailyPresenterBinder());
        
        return list;
    }

    public class ParentDailyPresenterBinder extends PresenterField<link.parent_side.children.daily.ParentDailyOverviewActivity> {
        public ParentDailyPresenterBinder() {
            super("parentDailyPresenter", null, ParentDailyPresenter.class);
        }

        @Override
        public void bind(link.parent_side.children.daily.ParentDailyOverviewActivity target, MvpPresenter presenter) {
            // Direct field access from this class; it works only while the field is not private.
            target.parentDailyPresenter = (ParentDailyPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.parent_side.children.daily.ParentDailyOverviewActivity target) {
            return new ParentDailyPresenter();
        }
    }

}
