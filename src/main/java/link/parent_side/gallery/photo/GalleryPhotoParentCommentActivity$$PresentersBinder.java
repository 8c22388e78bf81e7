/*
 * Describes, for the Moxy presenter library, how GalleryPhotoParentCommentActivity gets its
 * presenter. The list holds a single field descriptor; Moxy takes the instance from
 * providePresenter, then hands it to bind, which stores it in the activity's presenter field.
 */
package link.parent_side.gallery.photo;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryPhotoParentCommentActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryPhotoParentCommentActivity> {
    @Override
    public List<PresenterField<? super GalleryPhotoParentCommentActivity>> getPresenterFields() {
        List<PresenterField<? super GalleryPhotoParentCommentActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<GalleryPhotoParentCommentActivity> {
        public PresenterBinder() {
            // Registers the tag "presenter" with no explicit id for
            // GalleryPhotoParentCommentPresenter.
            super("presenter", null, GalleryPhotoParentCommentPresenter.class);
        }

        @Override
        public void bind(GalleryPhotoParentCommentActivity target, MvpPresenter presenter) {
            // The cast matches the class registered above.
            target.presenter = (GalleryPhotoParentCommentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryPhotoParentCommentActivity delegateProvider) {
            // Defers creation to the activity's own getPresenter method.
            return delegateProvider.getPresenter();
        }
    }
}
