/*
 * Lets Moxy fill the activity's presenter field. getPresenterFields returns a single
 * PresenterField for the field "presenter" with a null tag. providePresenter does not construct
 * the presenter itself; it asks the activity through getPresenter, so the activity decides how the
 * presenter is made. bind then casts the result and stores it on the activity.
 */
package link.parent_side.gallery.photo;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryPhotoParentOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryPhotoParentOverviewActivity> {
    @Override
    public List<PresenterField<? super GalleryPhotoParentOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super GalleryPhotoParentOverviewActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<GalleryPhotoParentOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, GalleryPhotoParentOverviewPresenter.class);
        }

        @Override
        public void bind(GalleryPhotoParentOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (GalleryPhotoParentOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryPhotoParentOverviewActivity delegateProvider) {
            // Whatever getPresenter returns must be a GalleryPhotoParentOverviewPresenter, or the
            // cast in bind fails.
            return delegateProvider.getPresenter();
        }
    }
}
