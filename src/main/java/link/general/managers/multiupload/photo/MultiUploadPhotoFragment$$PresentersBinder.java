/*
 * Connects MultiUploadPhotoFragment to Moxy's presenter handling. getPresenterFields reports one
 * presenter field. Its binder writes the supplied presenter into the fragment's presenter field,
 * and it asks the fragment's getPresenter method whenever a new presenter has to be created.
 */
package link.general.managers.multiupload.photo;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MultiUploadPhotoFragment$$PresentersBinder extends moxy.PresenterBinder<MultiUploadPhotoFragment> {
  @Override
  public List<PresenterField<? super MultiUploadPhotoFragment>> getPresenterFields() {
    // The capacity of 1 matches the single presenter field listed here.
    List<PresenterField<? super MultiUploadPhotoFragment>> presenters = new ArrayList<>(1);
    presenters.add(new MultiUploadPhotoFragment$$PresentersBinder.PresenterBinder());
    return presenters;
  }

  /**
   * Presenter Binder class for field presenter (presenters was added on MultiUploadPhotoFragment)
   */
  public class PresenterBinder extends PresenterField<MultiUploadPhotoFragment> {
    public PresenterBinder() {
      // The binder registers the field under the name "presenter", with a null tag and the type
      // MultiUploadPhotoPresenter.
      super("presenter", null, MultiUploadPhotoPresenter.class);
    }

    @Override
    public void bind(MultiUploadPhotoFragment target, MvpPresenter presenter) {
      // The cast relies on Moxy passing in the presenter that providePresenter created for this
      // field.
      target.presenter = (MultiUploadPhotoPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(MultiUploadPhotoFragment target) {
      return target.getPresenter();
    }
  }
}
