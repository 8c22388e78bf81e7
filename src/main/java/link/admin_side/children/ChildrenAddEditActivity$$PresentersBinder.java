/*
 * Tells Moxy how to fill ChildrenAddEditActivity's presenter field. getPresenterFields returns a
 * single PresenterBinder, registered under the tag "presenter" with a null presenter id. Its
 * providePresenter asks the activity's own providePresenter for a new instance, and bind casts the
 * result and stores it in target.presenter.
 */
package link.admin_side.children;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * DO NOT MODIFY, GENERATED CODE. Any change to this file will be lost.
 */

public class ChildrenAddEditActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenAddEditActivity> {
    @Override public List<PresenterField<? super ChildrenAddEditActivity>> getPresenterFields() {
        List<PresenterField<? super ChildrenAddEditActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ChildrenAddEditActivity> {
        public PresenterBinder() {
            super("presenter", null, ChildrenAddEditPresenter.class);
        }


        @Override
        public void bind(ChildrenAddEditActivity target, MvpPresenter presenter) {
            target.presenter = (ChildrenAddEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenAddEditActivity target) {
            return target.providePresenter();
        }
    }
}
