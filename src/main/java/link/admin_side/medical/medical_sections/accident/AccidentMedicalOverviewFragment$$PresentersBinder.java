/*
 * Connects AccidentMedicalOverviewFragment to its Moxy presenter. The one presenter field it lists
 * creates a new AccidentMedicalOverviewPresenter on request and writes that instance into the
 * fragment's presenter field.
 */
package link.admin_side.medical.medical_sections.accident;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AccidentMedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<AccidentMedicalOverviewFragment> {

	@Override
	public List<PresenterField<? super AccidentMedicalOverviewFragment>> getPresenterFields() {
		List<PresenterField<? super AccidentMedicalOverviewFragment>> result = new ArrayList<>(1);
		result.add(new PresenterBinder());
		return result;
	}

	public class PresenterBinder extends PresenterField<AccidentMedicalOverviewFragment> {

		public PresenterBinder() {
			// The tag equals the one on the fragment's @InjectPresenter field, and the null
			// argument is the presenter id.
			super("AccidentMedicalOverviewPresenter", null, AccidentMedicalOverviewPresenter.class);
		}

		@Override
		public void bind(AccidentMedicalOverviewFragment target, MvpPresenter presenter) {
			// The cast holds because providePresenter only ever creates this presenter type.
			target.presenter = (AccidentMedicalOverviewPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(AccidentMedicalOverviewFragment target) {
			return new AccidentMedicalOverviewPresenter();
		}
	}

}
