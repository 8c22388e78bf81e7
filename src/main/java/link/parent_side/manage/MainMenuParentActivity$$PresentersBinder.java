/*
 * Tells Moxy how to fill the presenter field of MainMenuParentActivity. getPresenterFields returns
 * a list with one PresenterField. That field is registered under the tag "presenter" with a null
 * presenter id. When asked, it builds a new MainMenuPresenter and writes the presenter Moxy hands
 * it into the activity's presenter field.
 */
package link.parent_side.manage;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.mainmenu.MainMenuPresenter;

import moxy.MvpPresenter;

public class MainMenuParentActivity$$PresentersBinder extends moxy.PresenterBinder<MainMenuParentActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<MainMenuParentActivity> {
        public PresenterBinder() {
            super("presenter", null, MainMenuPresenter.class);
        }

        @Override
        public void bind(MainMenuParentActivity target, MvpPresenter presenter) {
            target.presenter = (MainMenuPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainMenuParentActivity target) {
            return new MainMenuPresenter();
        }
    }


    @Override
    public List<moxy.presenter.PresenterField<? super MainMenuParentActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super MainMenuParentActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }
}
