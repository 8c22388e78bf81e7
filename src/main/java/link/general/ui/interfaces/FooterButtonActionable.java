package link.general.ui.interfaces;

/**
 * Implemented by classes that have a footer button.
 */
public interface FooterButtonActionable {

    //called when the footer button is clicked
    void onFooterButtonClick();
}
