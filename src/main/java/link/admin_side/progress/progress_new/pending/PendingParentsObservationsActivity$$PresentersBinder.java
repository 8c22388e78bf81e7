/*
 * Lets Moxy manage the activity's presenter. The one PresenterField it returns gets its instance
 * from the activity's providePresenter and, on bind, casts it and stores it in the activity's
 * package-visible presenter field.
 */
package link.admin_side.progress.progress_new.pending;

public class PendingParentsObservationsActivity$$PresentersBinder extends moxy.PresenterBinder<PendingParentsObservationsActivity> {
    
    public class PresenterBinder extends moxy.presenter.PresenterField<PendingParentsObservationsActivity> {
        
        public PresenterBinder() {
            super("presenter", null, PendingParentsObservationsPresenter.class);
        }
        
        @Override
        public void bind(PendingParentsObservationsActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (PendingParentsObservationsPresenter) presenter;
        }
        
        @Override
        public moxy.MvpPresenter<?> providePresenter(PendingParentsObservationsActivity
                                                             delegated) {
            return delegated.providePresenter();
        }
    }
    
    @Override
    public java.util.List<moxy.presenter.PresenterField<? super PendingParentsObservationsActivity>> getPresenterFields() {
        java.util.List<moxy.presenter.PresenterField<? super PendingParentsObservationsActivity>> presenters =
                new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
