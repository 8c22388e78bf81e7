package link.general.models;

/**
 * Mutable set of five display values for one outcome, four ints and a tab title string, all set by
 * the constructor and replaceable through setters.
 */
public class OutcomeInfo {
    /**
     * The int fields keep whatever ids the caller passes; nothing here checks them against real
     * resources.
     */
    private int sectionTitleRes;

    private int sectionIconRes;
    private int sectionsColorRes;
    /**
     * The tab title is held as ready text, unlike the section title, which is an int.
     */
    private String tabTitle;
    private int tabIconRes;

    /**
     * Arguments follow the field order: section title, section icon, sections colour, tab title,
     * tab icon.
     */
    public OutcomeInfo(int sectionTitleRes, int sectionIconRes, int sectionsColorRes, String tabTitle, int tabIconRes) {
        this.sectionTitleRes = sectionTitleRes;
        this.sectionIconRes = sectionIconRes;
        this.sectionsColorRes = sectionsColorRes;
        this.tabTitle = tabTitle;
        this.tabIconRes = tabIconRes;
    }

    public int getSectionTitleRes() {
        return sectionTitleRes;
    }

    public void setSectionTitleRes(int sectionTitleRes) {
        this.sectionTitleRes = sectionTitleRes;
    }

    public int getSectionIconRes() {
        return sectionIconRes;
    }

    public void setSectionIconRes(int sectionIconRes) {
        this.sectionIconRes = sectionIconRes;
    }

    public int getSectionsColorRes() {
        return sectionsColorRes;
    }

    public void setSectionsColorRes(int sectionsColorRes) {
        this.sectionsColorRes = sectionsColorRes;
    }

    public int getTabIconRes() {
        return tabIconRes;
    }

    public void setTabIconRes(int tabIconRes) {
        this.tabIconRes = tabIconRes;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
