/*
 * Lets Moxy create and inject the activity's one presenter: providePresenter takes an instance
 * from getPresenter, and bind later stores the instance Moxy hands back in target.presenter.
 */
package link.parent_side.gallery.video;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryVideoParentCommentActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryVideoParentCommentActivity> {
    @Override
    public List<PresenterField<? super GalleryVideoParentCommentActivity>> getPresenterFields() {
        // Capacity 1 matches the single field added below.
        List<PresenterField<? super GalleryVideoParentCommentActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<GalleryVideoParentCommentActivity> {
        public PresenterBinder() {
            super("presenter", null, GalleryVideoParentCommentPresenter.class);
        }

        @Override
        public void bind(GalleryVideoParentCommentActivity target, MvpPresenter presenter) {
            // The cast expects Moxy to pass back an instance of the class given to the
            // constructor, GalleryVideoParentCommentPresenter.
            target.presenter = (GalleryVideoParentCommentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(GalleryVideoParentCommentActivity delegate) {
            return delegate.getPresenter();
        }
    }
}
