/*
 * Lets Moxy fill the activity's single presenter field: one PresenterField subclass obtains the
 * presenter from the activity's providePresenter() and assigns it to the public presenter field.
 */
package link.parent_side.progress_new.manage;

// Generated code from Moxy. Do not modify!
public class ProgressParentManageActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressParentManageActivity> {

	public class PresenterBinder extends moxy.presenter.PresenterField<ProgressParentManageActivity> {
        public PresenterBinder() {
            super("presenter", null, ProgressParentManagePresenter.class);
        }

        @Override
        public void bind(ProgressParentManageActivity target, moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter on the activity always returns a
            // ProgressParentManagePresenter.
            target.presenter = (ProgressParentManagePresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(ProgressParentManageActivity delegate) {
            return delegate.providePresenter();
        }
	}

    public ProgressParentManageActivity$$PresentersBinder() {
        super();
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super ProgressParentManageActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field this binder handles.
        java.util.List<moxy.presenter.PresenterField<? super ProgressParentManageActivity>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
