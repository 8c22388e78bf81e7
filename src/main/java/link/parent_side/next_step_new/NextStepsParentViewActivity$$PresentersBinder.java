/*
 * Lets Moxy create and inject the presenter of NextStepsParentViewActivity. getPresenterFields
 * returns a single field. Its providePresenter builds a new NextStepsParentViewPresenter, and its
 * bind casts the presenter Moxy passes back to that class and assigns it to the activity's
 * presenter field.
 */
package link.parent_side.next_step_new;

import java.util.ArrayList;
import java.util.List;

// Generated code from Moxy. Do not modify!
public class NextStepsParentViewActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepsParentViewActivity> {
	@Override
	public List<moxy.presenter.PresenterField<? super NextStepsParentViewActivity>> getPresenterFields() {
		// Capacity 1 matches the single field added.
		List<moxy.presenter.PresenterField<? super NextStepsParentViewActivity>> presenters = new ArrayList<>(1);
		presenters.add( new PresenterBinder());
		return presenters;
	}
	
	public class PresenterBinder extends moxy.presenter.PresenterField<NextStepsParentViewActivity> {
		public PresenterBinder() {
			super("presenter", null, NextStepsParentViewPresenter.class);
		}
		
		@Override
		public void bind(NextStepsParentViewActivity target, moxy.MvpPresenter presenter) {
			target.presenter = (NextStepsParentViewPresenter)presenter;
		}
		
		@Override
		public moxy.MvpPresenter<?> providePresenter(NextStepsParentViewActivity delegated) {
			return new NextStepsParentViewPresenter();
		}
		
	}
	
}
