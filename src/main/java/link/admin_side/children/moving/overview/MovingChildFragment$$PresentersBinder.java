/*
 * Connects MovingChildFragment to Moxy's presenter handling. It exposes one presenter field,
 * tagged "presenter" and typed MovingChildPresenter, which Moxy uses to create the presenter and
 * then assign it into the fragment. The assignment in bind works only because the fragment's
 * presenter field is package-private and this binder shares its package.
 */
package link.admin_side.children.moving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

// Generated code from Moxy. Do not modify!
@SuppressWarnings("all")
public class MovingChildFragment$$PresentersBinder extends moxy.PresenterBinder<MovingChildFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super MovingChildFragment>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super MovingChildFragment>> presenters = new ArrayList<moxy.presenter.PresenterField<? super MovingChildFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }


    public MovingChildFragment$$PresentersBinder() {
        super();
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<MovingChildFragment> {
        public PresenterBinder() {
            super("presenter", null, MovingChildPresenter.class);
        }

        @Override
        public void bind(MovingChildFragment target, MvpPresenter presenter) {
            target.presenter = (MovingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MovingChildFragment delegated) {
            // Each call builds a plain MovingChildPresenter, and nothing from the fragment is
            // passed in.
            return new MovingChildPresenter();
        }

    }

}
