/*
 * Declares the screen calls the birthdays presenter makes. The annotation puts every method under
 * AddToEndSingleStrategy, and the list and admin methods take the server's raw text unparsed.
 */
package link.admin_side.children.birthday.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface BirthdaysChildrenView extends MvpView {

    void showProgress();

    void hideProgress();

    void showAdminListSuccess(String rawJsonResponse);

    void showAdminListError(String rawJsonResponse);

    void showBirthdaysListSuccess(String rawJsonResponse);

    void showBirthdaysListError(String rawJsonResponse);

}
