/*
 * Moxy-generated binding that registers one presenter field on the fragment. It gets the presenter
 * from the fragment's providePresenter and writes it into the fragment's presenter field.
 */
package link.admin_side.accounts.generalsetup;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Generated code. Do not modify!
 */
public class GeneralSettingsFragment$$PresentersBinder extends moxy.PresenterBinder<GeneralSettingsFragment> {

  @Override
  public List<PresenterField<? super GeneralSettingsFragment>> getPresenterFields() {
    List<PresenterField<? super GeneralSettingsFragment>> presenters = new ArrayList<>(1);

    presenters.add(new PresenterBinder());
    return presenters;
  }

  /**
   * Bind presenter GeneralSettingsPresenter
   */
  public class PresenterBinder extends PresenterField<GeneralSettingsFragment> {

    public PresenterBinder() {
      // The tag "presenter" and the presenter class identify this field to Moxy.
      super("presenter", null, GeneralSettingsPresenter.class);
    }

    @Override
    public void bind(GeneralSettingsFragment target, MvpPresenter presenter) {
      // Writes the field directly, which is why the fragment declares it package-private.
      target.presenter = ((GeneralSettingsPresenter) presenter);
    }

    @Override
    public MvpPresenter<?> providePresenter(GeneralSettingsFragment delegated) {
      return delegated.providePresenter();
    }
  }
}
