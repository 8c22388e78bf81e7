/*
 * Declares the callbacks that PermissionCategoryPresenter drives. The annotation makes Moxy queue
 * each one with AddToEndSingleStrategy, which keeps only the latest call of each.
 */
package link.admin_side.legal.permissions.category.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public abstract interface PermissionCategoryView extends MvpView {

    void showProgress();

    void hideProgress();

    void onComplete(String rawJsonData);

    void onError(String rawJsonData);

    void onRemove(String rawJsonData);

    void onRemoveError(String rawJsonData);

}
