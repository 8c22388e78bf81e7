/*
 * Connects MovingChildActivity to Moxy's presenter handling. It exposes a single presenter field,
 * tagged "presenter" and typed MovingChildPresenter, which Moxy uses to create the presenter and
 * then write it into the activity. The direct assignment in bind compiles only because the
 * activity's presenter field is package-private and this binder sits in the same package.
 */
package link.admin_side.children.moving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

// Generated code from Moxy. Do not modify!
@SuppressWarnings("all")
public class MovingChildActivity$$PresentersBinder extends moxy.PresenterBinder<MovingChildActivity> {
    @Override
    public List<moxy.presenter.PresenterField<? super MovingChildActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super MovingChildActivity>> presenters = new ArrayList<moxy.presenter.PresenterField<? super MovingChildActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }


    public MovingChildActivity$$PresentersBinder() {
        super();
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<MovingChildActivity> {
        public PresenterBinder() {
            super("presenter", null, MovingChildPresenter.class);
        }

        @Override
        public void bind(MovingChildActivity target, MvpPresenter presenter) {
            target.presenter = (MovingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MovingChildActivity delegated) {
            // A new presenter is built with no arguments, and nothing from the activity is passed
            // into it.
            return new MovingChildPresenter();
        }

    }

}
