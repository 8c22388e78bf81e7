/*
 * Tells the Moxy framework how to supply and attach the one presenter of EditStepActivity.
 * getPresenterFields returns a single field description. Its providePresenter asks the activity to
 * build an AOLSelectPresenter, and its bind stores the resulting presenter in the activity's
 * presenter field.
 */
package link.admin_side.progress.next_steps_new.view.edit;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLSelectPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class EditStepActivity$$PresentersBinder extends moxy.PresenterBinder<EditStepActivity> {
    @Override
    public List<PresenterField<? super EditStepActivity>> getPresenterFields() {
        List<PresenterField<? super EditStepActivity>> list = new ArrayList<>(1);
        PresenterBinder kv;

        kv = new PresenterBinder();
        list.add(kv);

        return list;
    }

    public class PresenterBinder extends PresenterField<EditStepActivity> {
        public PresenterBinder( ) {
            super(
                    "presenter",
                    null,
                    AOLSelectPresenter.class
            );
        }

        @Override
        public void bind(EditStepActivity target, MvpPresenter presenter) {
            // The direct assignment needs the activity's presenter field to be visible from this
            // package, so that field cannot be made private.
            target.presenter = (AOLSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditStepActivity target) {
            return target.providePresenter();
        }
    }

}
