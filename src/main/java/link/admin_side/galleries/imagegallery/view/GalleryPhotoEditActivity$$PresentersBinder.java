/*
 * Tells Moxy how to supply a GalleryPhotoEditPresenter to a GalleryPhotoEditActivity:
 * providePresenter asks the activity to build one, and bind stores it in the activity's presenter
 * field.
 */
package link.admin_side.galleries.imagegallery.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class GalleryPhotoEditActivity$$PresentersBinder extends moxy.PresenterBinder<GalleryPhotoEditActivity> {
  @Override
  public List<PresenterField<? super GalleryPhotoEditActivity>> getPresenterFields() {
    // The capacity of 1 matches the single field added below.
    List<PresenterField<? super GalleryPhotoEditActivity>> presenters = new ArrayList<>(1);

    presenters.add(new PresenterBinder());

    return presenters;
  }

  public class PresenterBinder extends PresenterField<GalleryPhotoEditActivity> {
    public PresenterBinder() {
      super(
        "presenter",
        null,
        GalleryPhotoEditPresenter.class
      );
    }

    @Override
    public void bind(GalleryPhotoEditActivity target, MvpPresenter presenter) {
      // A presenter of any class but GalleryPhotoEditPresenter makes this cast throw
      // ClassCastException.
      target.presenter = (GalleryPhotoEditPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(GalleryPhotoEditActivity target) {
      return target.getPresenter();
    }
  }
}
