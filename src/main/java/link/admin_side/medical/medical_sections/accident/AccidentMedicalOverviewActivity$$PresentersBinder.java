/*
 * Tells the moxy library how to supply this activity's presenters. The one entry of its own
 * creates an AccidentMedicalOverviewPresenter under a fixed tag and writes it into the activity's
 * presenter field, and the entries of the base section activity are added after it.
 */
package link.admin_side.medical.medical_sections.accident;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity$$PresentersBinder;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AccidentMedicalOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<AccidentMedicalOverviewActivity>
{
	@Override
	public List<PresenterField<? super AccidentMedicalOverviewActivity>> getPresenterFields()
	{
		List<PresenterField<? super AccidentMedicalOverviewActivity>> presenters = new ArrayList<>(1);
		presenters.add(new PresenterBinder());


		// Adding the parent binder's entries means presenters declared in
		// BaseMedicalSectionActivity are injected into the same activity instance as well.
		presenters.addAll(new BaseMedicalSectionActivity$$PresentersBinder().getPresenterFields());
		return presenters;
	}

	public class PresenterBinder extends PresenterField<AccidentMedicalOverviewActivity>
	{
		public PresenterBinder()
		{
			// The tag is the same string as the one on the activity's @InjectPresenter field, so
			// that field is the one this binder fills.
			super("AccidentMedicalOverviewPresenter", null, AccidentMedicalOverviewPresenter.class);
		}

		@Override
		public void bind(AccidentMedicalOverviewActivity target, MvpPresenter presenter)
		{
			target.presenter = (AccidentMedicalOverviewPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(AccidentMedicalOverviewActivity delegate)
		{
			return new AccidentMedicalOverviewPresenter();
		}
	}

}
