/*
 * Connects the activity's presenter field to the Moxy presenter framework. getPresenterFields
 * returns one PresenterField for the field named "presenter" of type
 * GalleryVideoParentOverviewPresenter. The framework asks providePresenter to create the instance
 * through the activity's getPresenter, then calls bind to store it back into the activity's field.
 */
package link.parent_side.gallery.video;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryVideoParentOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryVideoParentOverviewActivity> {
    @Override
    public List<PresenterField<? super GalleryVideoParentOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super GalleryVideoParentOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<GalleryVideoParentOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, GalleryVideoParentOverviewPresenter.class);
        }

        @Override
        public void bind(GalleryVideoParentOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (GalleryVideoParentOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryVideoParentOverviewActivity target) {
            return target.getPresenter();
        }
    }

}
