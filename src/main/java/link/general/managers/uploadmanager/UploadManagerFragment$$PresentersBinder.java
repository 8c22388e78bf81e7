/*
 * Gives the moxy library one presenter field descriptor for the upload-manager fragment. It
 * creates the presenter through the fragment's own factory method and assigns the result into the
 * fragment's presenter field.
 */
package link.general.managers.uploadmanager;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class UploadManagerFragment$$PresentersBinder extends moxy.PresenterBinder<UploadManagerFragment>
{

	@Override
	public List<PresenterField<? super UploadManagerFragment>> getPresenterFields()
	{
		List<PresenterField<? super UploadManagerFragment>> presenters = new ArrayList(1);
		PresenterBinder presenterField = new PresenterBinder();
		presenters.add(presenterField);
		return presenters;
	}

	public class PresenterBinder extends PresenterField<UploadManagerFragment>
	{
		public PresenterBinder()
		{
			// Registers the field under the tag "presenter" with a null presenter id, keyed to the
			// upload-manager presenter class.
			super("presenter", null, UploadManagerPresenter.class);
		}

		@Override
		public void bind(UploadManagerFragment target, MvpPresenter presenter)
		{
			// The cast assumes moxy hands back the instance that providePresenter built.
			target.presenter = (UploadManagerPresenter)presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(UploadManagerFragment target)
		{
			return target.providePresenter();
		}
	}


}
