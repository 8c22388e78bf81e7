/*
 * Lets Moxy manage the activity's presenter field: getPresenterFields reports that one field,
 * providePresenter builds a NextStepIlpCreatePresenter when Moxy needs one, and bind writes the
 * instance into the activity.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * It is impl class of delegate which allows you to bind presenters to a target class.
 */
@SuppressWarnings("unused")
public class AddEditViewILPActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity> {

	@Override
	public List<PresenterField<? super link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity>> getPresenterFields() {
		// Sized for the single presenter field the activity declares.
		List<PresenterField<? super link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity>> presenterFields = new ArrayList<>(1);
		presenterFields.add(new PresenterBinder());
		return presenterFields;
	}

	// Presenter presenter in AddEditViewILPActivity:

	public class PresenterBinder extends PresenterField<link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity> {

		public PresenterBinder() {
			super("presenter", null, NextStepIlpCreatePresenter.class);
		}

		@Override
		public void bind(link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity target, MvpPresenter presenter) {
			// A direct field write, so the activity's presenter field must stay non-private and
			// keep this type.
			target.presenter = (NextStepIlpCreatePresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity target) {
			// Built with no arguments; the activity passes child, plan id and dates later, through
			// its calls.
			return new NextStepIlpCreatePresenter();
		}
	}

}
