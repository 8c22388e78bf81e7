/*
 * Tells Moxy how to supply and attach the activity's one presenter. getPresenterFields returns a
 * single field descriptor. That descriptor builds a new DailyNotesManagePresenter when asked and
 * writes the presenter it is handed into the activity's presenter field.
 */
package link.admin_side.daily.daily_notes.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class DailyNotesManageActivity$$PresentersBinder extends moxy.PresenterBinder<DailyNotesManageActivity> {
    @Override
    public List<PresenterField<? super DailyNotesManageActivity>> getPresenterFields() {
        List<PresenterField<? super DailyNotesManageActivity>> list =
                new ArrayList<PresenterField<? super DailyNotesManageActivity>>(1);

        // The list holds exactly one entry, matching the one @InjectPresenter field in the
        // activity.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<DailyNotesManageActivity> {
        public PresenterBinder() {
            super("presenter", null, DailyNotesManagePresenter.class);
        }

        @Override
        public void bind(DailyNotesManageActivity target, MvpPresenter presenter) {
            // The activity's presenter field gets its value here, so it must not be used before
            // Moxy has bound it.
            target.presenter = (DailyNotesManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyNotesManageActivity target) {
        	// Each call returns a fresh presenter with no arguments.
        	return new DailyNotesManagePresenter();
		}
    }
}
