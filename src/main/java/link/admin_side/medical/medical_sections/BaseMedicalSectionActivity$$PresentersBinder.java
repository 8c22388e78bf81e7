/*
 * Tells Moxy how to fill BaseMedicalSectionActivity's presenter field. One PresenterField is
 * registered under the tag "presenter" with a null presenter id. It creates a new
 * BaseMedicalSectionPresenter and assigns it to the activity's field.
 */
package link.admin_side.medical.medical_sections;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class BaseMedicalSectionActivity$$PresentersBinder extends moxy.PresenterBinder<BaseMedicalSectionActivity> {
  public class PresenterBinder extends PresenterField<BaseMedicalSectionActivity> {
    public PresenterBinder() {
      super("presenter", null, BaseMedicalSectionPresenter.class);
    }

    @Override
    public void bind(BaseMedicalSectionActivity target, MvpPresenter presenter) {
      target.presenter = (BaseMedicalSectionPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(BaseMedicalSectionActivity target) {
      return new BaseMedicalSectionPresenter();
    }
  }

  @Override
  public List<PresenterField<? super BaseMedicalSectionActivity>> getPresenterFields() {
    // Only one presenter field is bound, so the list is sized 1.
    List list = new ArrayList(1);
    list.add(new PresenterBinder());
    return list;
  }
}
