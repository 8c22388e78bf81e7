/*
 * Lets Moxy fill the activity's presenter field. getPresenterFields describes one field; for it
 * Moxy obtains a new NextStepViewPresenter from providePresenter and hands it to bind, which casts
 * and assigns it.
 */
package link.admin_side.progress.next_steps_new.view;

import java.util.ArrayList;
import java.util.List;

// Generated code from Moxy. Do not modify!
public class NextStepViewActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepViewActivity> {
	@Override
	public List<moxy.presenter.PresenterField<? super NextStepViewActivity>> getPresenterFields() {
		List<moxy.presenter.PresenterField<? super NextStepViewActivity>> presenters = new ArrayList<>(1);
		presenters.add( new PresenterBinder());
		return presenters;
	}
	
	public class PresenterBinder extends moxy.presenter.PresenterField<NextStepViewActivity> {
		public PresenterBinder() {
			super("presenter", null, NextStepViewPresenter.class);
		}
		
		@Override
		public void bind(NextStepViewActivity target, moxy.MvpPresenter presenter) {
			// Writes the activity's package-visible field directly, so that field cannot be made
			// private.
			target.presenter = (NextStepViewPresenter)presenter;
		}
		
		@Override
		public moxy.MvpPresenter<?> providePresenter(NextStepViewActivity delegated) {
			return new NextStepViewPresenter();
		}
		
	}
	
}
