/*
 * Tells Moxy which presenter ProfileManageViewActivity needs: a single field named "presenter" of
 * type MyProfilePresenter. providePresenter creates a new MyProfilePresenter when Moxy needs one,
 * and bind writes the instance into the activity's package-visible presenter field.
 */
package link.admin_side.staff.profile;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProfileManageViewActivity$$PresentersBinder extends moxy.PresenterBinder<ProfileManageViewActivity> {
	@Override public List<PresenterField<? super ProfileManageViewActivity>> getPresenterFields() {
		List<PresenterField<? super ProfileManageViewActivity>> list = new ArrayList<>(1);
		list.add(new ProfileManageViewActivity$$PresentersBinder.PresenterBinder());
		return list;
	}

	public class PresenterBinder extends PresenterField<ProfileManageViewActivity> {
		public PresenterBinder() {
			super("presenter", null, MyProfilePresenter.class);
		}

		@Override
		public void bind(ProfileManageViewActivity target, MvpPresenter presenter) {
			target.presenter = (MyProfilePresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(ProfileManageViewActivity delegateTarget) {
			return new MyProfilePresenter();
		}
	}
}
