/*
 * Moxy binder for ObserveParentViewActivity that declares a single presenter field named
 * "presenter". Moxy obtains the instance through providePresenter, which calls the activity's
 * getPresenter. It then hands the instance to bind, which casts it and stores it in the activity's
 * presenter field.
 */
package link.parent_side.observe_new;

import java.util.List;

public class ObserveParentViewActivity$$PresentersBinder extends moxy.PresenterBinder<link.parent_side.observe_new.ObserveParentViewActivity> {
    public ObserveParentViewActivity$$PresentersBinder() {
        super();
    }


    @Override
    public List<moxy.presenter.PresenterField<? super link.parent_side.observe_new.ObserveParentViewActivity>> getPresenterFields() {
        java.util.ArrayList<moxy.presenter.PresenterField<? super link.parent_side.observe_new.ObserveParentViewActivity>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<link.parent_side.observe_new.ObserveParentViewActivity> {
        public PresenterBinder() {
            super("presenter", null, link.parent_side.observe_new.ObserveParentViewPresenter.class);
        }

        @Override
        public void bind(link.parent_side.observe_new.ObserveParentViewActivity target, moxy.MvpPresenter presenter) {
            // The cast relies on Moxy passing back an ObserveParentViewPresenter, the class
            // declared in the constructor above.
            target.presenter = (link.parent_side.observe_new.ObserveParentViewPresenter)presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.parent_side.observe_new.ObserveParentViewActivity delegate) {
            return delegate.getPresenter();
        }
    }
}
