/*
 * Registers the activity's single injected presenter with the Moxy binding machinery.
 * getPresenterFields returns a new one-item list holding a PresenterBinder. Its providePresenter
 * asks the activity's getPresenter to build the instance, and its bind casts the presenter it is
 * handed and stores it in the activity's presenter field.
 */
package link.general.managers.multiupload.photo;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MultiUploadPhotoActivity$$PresentersBinder extends moxy.PresenterBinder<MultiUploadPhotoActivity> {

    public class PresenterBinder extends PresenterField<MultiUploadPhotoActivity> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    MultiUploadPhotoPresenter.class
            );
        }

        @Override
        public void bind(MultiUploadPhotoActivity target, MvpPresenter presenter) {
            // The cast needs the supplied presenter to be a MultiUploadPhotoPresenter, which is
            // the class passed to the constructor above.
            target.presenter = (MultiUploadPhotoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MultiUploadPhotoActivity target) {
            return target.getPresenter();
        }
    }

    @Override
    public List<PresenterField<? super MultiUploadPhotoActivity>> getPresenterFields() {
        List<PresenterField<? super MultiUploadPhotoActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
