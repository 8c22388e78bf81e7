/*
 * Tells Moxy that SettingsViewActionsActivity has one presenter field, named presenter, of type
 * SettingsViewActionsPresenter. Moxy builds it through the activity's providePresenter and stores
 * it through bind.
 */
package link.admin_side.daily.dailychecklist.action;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SettingsViewActionsActivity$$PresentersBinder extends moxy.PresenterBinder<SettingsViewActionsActivity> {
	
	@Override
	public List<PresenterField<? super SettingsViewActionsActivity>> getPresenterFields() {
		List<PresenterField<? super SettingsViewActionsActivity>> list = new ArrayList<>(1);
		list.add(new PresenterBinder());
		return list;
	}
	
	public class PresenterBinder extends PresenterField<SettingsViewActionsActivity> {
		
		public PresenterBinder() {
			super("presenter", null, SettingsViewActionsPresenter.class);
		}
		
		@Override
		public void bind(SettingsViewActionsActivity target, MvpPresenter presenter) {
			// Assigns the field directly from this separate class, so presenter in the activity
			// must not be private.
			target.presenter = (SettingsViewActionsPresenter) presenter;
		}
		
		@Override
		public MvpPresenter<?> providePresenter(SettingsViewActionsActivity target) {
			return target.providePresenter();
		}
		
	}
}
