/*
 * Gives Moxy the one presenter field of the departed-child view activity. getPresenterFields
 * returns a one-element list with SignaturePresenterBinder, which names the field
 * signaturePresenter, builds a new SignaturesRequiredCheckPresenter when Moxy asks for one, and
 * writes the presenter it receives into that activity field.
 */
package link.parent_side.children.departed;

public class ChildrenParentDepartedViewActivity$$PresentersBinder extends moxy.PresenterBinder<link.parent_side.children.departed.ChildrenParentDepartedViewActivity> {
    @Override
    public java.util.List<moxy.presenter.PresenterField<? super link.parent_side.children.departed.ChildrenParentDepartedViewActivity>> getPresenterFields() {
        // The capacity of 1 matches the single field added below.
        java.util.List<moxy.presenter.PresenterField<? super link.parent_side.children.departed.ChildrenParentDepartedViewActivity>> result = new java.util.ArrayList<>(1);
        result.add(new SignaturePresenterBinder());
        return result;
    }

    public class SignaturePresenterBinder extends moxy.presenter.PresenterField<link.parent_side.children.departed.ChildrenParentDepartedViewActivity> {
        public SignaturePresenterBinder() {
            super(
                    "signaturePresenter",
                    null,
                    link.parent_side.signatures_required.SignaturesRequiredCheckPresenter.class
            );
        }

        @Override
        public void bind(link.parent_side.children.departed.ChildrenParentDepartedViewActivity target, moxy.MvpPresenter presenter) {
            // The cast matches the presenter class passed to the constructor, so the field
            // receives the type it is declared with.
            target.signaturePresenter = (link.parent_side.signatures_required.SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.parent_side.children.departed.ChildrenParentDepartedViewActivity delegated) {
            // The activity argument is ignored, and each call builds a presenter with no
            // constructor arguments.
            return new link.parent_side.signatures_required.SignaturesRequiredCheckPresenter();
        }
    }
}
