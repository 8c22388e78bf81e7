/*
 * Describes to Moxy the single presenter field of GalleryVideoEditActivity. providePresenter
 * obtains an instance from the activity's getPresenter, and bind writes the presenter that Moxy
 * hands back into the activity's package-private presenter field.
 */
package link.admin_side.galleries.videogallery.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryVideoEditActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryVideoEditActivity> {

    @Override
    public List<PresenterField<? super GalleryVideoEditActivity>> getPresenterFields() {
        List<PresenterField<? super GalleryVideoEditActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<GalleryVideoEditActivity> {
        public PresenterBinder() {
            super("presenter", null, GalleryVideoEditPresenter.class);
        }

        @Override
        public void bind(GalleryVideoEditActivity target, MvpPresenter presenter) {
            // The cast holds because this field's presenter class is GalleryVideoEditPresenter and
            // providePresenter is its only source of instances.
            target.presenter = (GalleryVideoEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryVideoEditActivity target) {
            return target.getPresenter();
        }

    }
}
