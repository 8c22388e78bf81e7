/*
 * Tells Moxy how to fill StepMonthActivity's presenter field. getPresenterFields returns one
 * PresenterField. That field creates a new NextStepIlpPresenter when Moxy needs one, and it
 * assigns the presenter Moxy hands back to the field.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * It is impl class of delegate which allows you to bind presenters to a target class.
 */
@SuppressWarnings("unused")
public class StepMonthActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity> {

	@Override
	public List<PresenterField<? super link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity>> getPresenterFields() {
		List<PresenterField<? super link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity>> presenterFields = new ArrayList<>(1);
		presenterFields.add(new PresenterBinder());
		return presenterFields;
	}

	// Presenter presenter in StepMonthActivity:

	public class PresenterBinder extends PresenterField<link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity> {

		public PresenterBinder() {
			// Binds the field named presenter, with a null tag and NextStepIlpPresenter as its
			// class.
			super("presenter", null, NextStepIlpPresenter.class);
		}

		@Override
		public void bind(link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity target, MvpPresenter presenter) {
			// The field must stay non-private for this direct assignment to compile.
			target.presenter = (NextStepIlpPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity target) {
			return new NextStepIlpPresenter();
		}
	}

}
