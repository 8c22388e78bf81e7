/*
 * Tells Moxy which presenters the overview activity holds: its own presenter under the tag
 * "ShortLongMedicalOverviewPresenter", followed by every presenter field listed by the base
 * activity's binder. For the own field, providePresenter supplies a new
 * ShortLongMedicalOverviewPresenter when Moxy needs one, and bind stores the presenter in the
 * activity's package-visible field. The tag string must match the one in the activity's
 * InjectPresenter annotation.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity$$PresentersBinder;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ShortLongMedicalOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<ShortLongMedicalOverviewActivity> {
  @Override
  public List<PresenterField<? super ShortLongMedicalOverviewActivity>> getPresenterFields() {
    List<PresenterField<? super ShortLongMedicalOverviewActivity>> result = new ArrayList<PresenterField<? super ShortLongMedicalOverviewActivity>>(1);
    result.add(new PresenterBinder());
    // Base fields are appended after this class's own field, so the base activity's presenters are
    // bound as well.
    result.addAll(new BaseMedicalSectionActivity$$PresentersBinder().getPresenterFields());
    return result;
  }

  public class PresenterBinder extends PresenterField<ShortLongMedicalOverviewActivity> {
    public PresenterBinder() {
      super("ShortLongMedicalOverviewPresenter", null, ShortLongMedicalOverviewPresenter.class);
    }

    @Override
    public void bind(ShortLongMedicalOverviewActivity target, MvpPresenter presenter) {
      target.presenter = (ShortLongMedicalOverviewPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(ShortLongMedicalOverviewActivity target) {
      return new ShortLongMedicalOverviewPresenter();
    }
  }
}
