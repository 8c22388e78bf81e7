/*
 * Connects the activity's presenter field to Moxy. getPresenterFields hands Moxy one field
 * descriptor. That descriptor asks the activity to create the presenter through providePresenter,
 * then writes the kept presenter back into the activity's presenter field through bind.
 */
package link.general.managers.uploadmanager;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class UploadManagerActivity$$PresentersBinder extends moxy.PresenterBinder<UploadManagerActivity> {
  @Override
  public List<moxy.presenter.PresenterField<? super UploadManagerActivity>> getPresenterFields() {
    // A capacity of one matches the single presenter field that the activity declares.
    List<moxy.presenter.PresenterField<? super UploadManagerActivity>> presenters = new ArrayList<>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  /**
   * Presenter binder class for UploadManagerActivity
   */
  public class PresenterBinder extends moxy.presenter.PresenterField<UploadManagerActivity> {
    public PresenterBinder() {
      super("presenter", null, UploadManagerPresenter.class);
    }

    @Override
    public void bind(UploadManagerActivity target, MvpPresenter presenter) {
      // The cast holds because providePresenter on the activity only ever builds an
      // UploadManagerPresenter.
      target.presenter = (UploadManagerPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(UploadManagerActivity delegate) {
      return delegate.providePresenter();
    }
  }
}
