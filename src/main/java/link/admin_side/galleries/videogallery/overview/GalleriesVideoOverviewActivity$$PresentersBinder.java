/*
 * Tells the Moxy library how to supply and attach the presenter of GalleriesVideoOverviewActivity.
 * getPresenterFields returns one field description: its providePresenter takes the instance from
 * the activity's getPresenter, and its bind writes that instance into the activity's
 * galleriesOverviewPresenter field.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class GalleriesVideoOverviewActivity$$PresentersBinder extends PresenterBinder<GalleriesVideoOverviewActivity> {

    /**
     * Presenters list for GalleriesVideoOverviewActivity
     */
    @Override
    public List<PresenterField<? super GalleriesVideoOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super GalleriesVideoOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new GalleriesOverviewPresenterBinder());
        return presenters;
    }

    public class GalleriesOverviewPresenterBinder extends PresenterField<GalleriesVideoOverviewActivity> {
        public GalleriesOverviewPresenterBinder() {
            // The tag is the same text as the activity field's name, and the class tells the
            // library which presenter type this field holds.
            super("galleriesOverviewPresenter", null, GalleriesVideoOverviewPresenter.class);
        }

        @Override
        public void bind(GalleriesVideoOverviewActivity target, MvpPresenter presenter) {
            target.galleriesOverviewPresenter = (GalleriesVideoOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleriesVideoOverviewActivity target) {
            return target.getPresenter();
        }
    }

}
