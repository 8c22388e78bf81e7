/*
 * Generated Moxy binder for the fragment's one presenter field. getPresenterFields returns a
 * single PresenterField for galleriesOverviewPresenter, which gets its instance from the
 * fragment's getPresenter and then writes that instance back into the field in bind.
 */
package link.admin_side.galleries.imagegallery.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class GalleriesPhotoOverviewFragment$$PresentersBinder extends PresenterBinder<GalleriesPhotoOverviewFragment> {

	@Override
	public List<PresenterField<? super GalleriesPhotoOverviewFragment>> getPresenterFields() {
		List<PresenterField<? super GalleriesPhotoOverviewFragment>> presenters = new ArrayList<>(1);
		presenters.add(new GalleriesPhotoOverviewFragment$$PresentersBinder.GalleriesOverviewPresenterBinder());
		return presenters;
	}

	public class GalleriesOverviewPresenterBinder extends PresenterField<GalleriesPhotoOverviewFragment> {		
		public GalleriesOverviewPresenterBinder() {
			super("galleriesOverviewPresenter", null, GalleriesPhotoOverviewPresenter.class);
		}

		@Override
		public void bind(GalleriesPhotoOverviewFragment target, MvpPresenter presenter) {
			// The cast relies on providePresenter having returned a
			// GalleriesPhotoOverviewPresenter. The target field is package-private, so this binder
			// has to stay in the fragment's package.
			target.galleriesOverviewPresenter = (GalleriesPhotoOverviewPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(GalleriesPhotoOverviewFragment target) {
			return target.getPresenter();
		}
	}
}
