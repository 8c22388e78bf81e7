/*
 * Tells Moxy which presenter field GalleriesVideoOverviewFragment has and how to fill it.
 * getPresenterFields returns a single PresenterField; Moxy takes the instance from
 * providePresenter, which defers to the fragment's getPresenter, and then passes it to bind, which
 * stores it in galleriesOverviewPresenter.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class GalleriesVideoOverviewFragment$$PresentersBinder extends PresenterBinder<GalleriesVideoOverviewFragment> {

    @Override
    public List<PresenterField<? super GalleriesVideoOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super GalleriesVideoOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GalleriesOverviewPresenterBinder());
        return presenters;
    }

    public class GalleriesOverviewPresenterBinder extends PresenterField<GalleriesVideoOverviewFragment> {

        public GalleriesOverviewPresenterBinder() {
            // The tag is the field name, no presenter id is given, and the class tells Moxy which
            // presenter type this field holds.
            super("galleriesOverviewPresenter", null, GalleriesVideoOverviewPresenter.class);
        }

        @Override
        public void bind(GalleriesVideoOverviewFragment target, MvpPresenter presenter) {
            target.galleriesOverviewPresenter = (GalleriesVideoOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleriesVideoOverviewFragment target) {
            return target.getPresenter();
        }
    }

}
