/*
 * A checkpoint form row that reuses the parent-side progress element and changes only how its
 * photo and video buttons appear. In view mode both buttons are shown, and otherwise both are
 * hidden.
 */
package link.parent_side.checkpoints.view.models;

import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.view.TitleValueActionButton;
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem;

public class  CheckPointsElementItem extends ProgressParentManageElementItem {
    
    public CheckPointsElementItem(String title, AOLModel.AOLItemModel itemModel,
                                  AOLObject aolObject, MediaSelector mediaSelector,
                                  ProgressManagePresenter presenter, boolean isViewMode, String sectionId) {
        // Every argument except the presenter is passed through to the parent row.
        super(title, itemModel, aolObject, mediaSelector, isViewMode, sectionId);
                                  }

    @Override
    protected void markPhotoButton(TitleValueActionButton titleValueActionButton, boolean isViewMode) {
        if (isViewMode) {
            titleValueActionButton.show();
        } else {
            titleValueActionButton.hide();
        }
    }

    @Override
    protected void markVideoButton(TitleValueActionButton titleValueActionButton, boolean isViewMode) {
        if (isViewMode) {
            titleValueActionButton.show();
        } else {
            titleValueActionButton.hide();
        }
    }
}
