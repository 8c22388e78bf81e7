/*
 * Supplies Moxy with the activity's only presenter field. getPresenterFields returns a one-entry
 * list holding PresenterBinder. That binder, tagged "presenter", gets a new instance from the
 * activity's getPresenter and writes the instance Moxy hands back into the activity's presenter
 * field.
 */
package link.admin_side.galleries.imagegallery.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleriesPhotoOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<GalleriesPhotoOverviewActivity> {
    @Override
    public List<PresenterField<? super GalleriesPhotoOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super GalleriesPhotoOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<GalleriesPhotoOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, GalleriesPhotoOverviewPresenter.class);
        }

        @Override
        public void bind(GalleriesPhotoOverviewActivity target, MvpPresenter presenter) {
            // The cast holds because the field was registered above with
            // GalleriesPhotoOverviewPresenter.class as its presenter type.
            target.presenter = (GalleriesPhotoOverviewPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleriesPhotoOverviewActivity target) {
            return target.getPresenter();
        }
    }
}
