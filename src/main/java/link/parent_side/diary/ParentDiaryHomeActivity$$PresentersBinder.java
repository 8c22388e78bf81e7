/*
 * Tells Moxy how to fill the activity's presenter field. getPresenterFields returns a single
 * PresenterField, which names the field "presenter", passes a null tag and gives the presenter
 * class. Moxy calls providePresenter to build a new ParentDiaryHomePresenter and then calls bind
 * to store that instance on the activity.
 */
package link.parent_side.diary;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

/**
 * Moxy binder that creates ParentDiaryHomePresenter and assigns it to the activity's presenter
 * field, the one annotated with InjectPresenter.
 */
public class ParentDiaryHomeActivity$$PresentersBinder extends moxy.PresenterBinder<ParentDiaryHomeActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<ParentDiaryHomeActivity> {
        public PresenterBinder() {
            super("presenter", null, ParentDiaryHomePresenter.class);
        }

        @Override
        public void bind(ParentDiaryHomeActivity target, MvpPresenter presenter) {
            // The cast relies on Moxy passing back the ParentDiaryHomePresenter that
            // providePresenter created.
            target.presenter = (ParentDiaryHomePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentDiaryHomeActivity target) {
            return new ParentDiaryHomePresenter();
        }
    }


    @Override
    public List<moxy.presenter.PresenterField<? super ParentDiaryHomeActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super ParentDiaryHomeActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }
}
