package link.general.signmenu.data;

/**
 * One white-label domain the user can pick: its display name and the full host name.
 */
public class DomainNameModel {

    /**
     * toString returns this field, so the pick list and the domain field show null text until it
     * is set.
     */
    private String domainName;
    /**
     * The full host name; it is never shown by toString.
     */
    private String domainFull;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainFull() {
        return domainFull;
    }

    public void setDomainFull(String domainFull) {
        this.domainFull = domainFull;
    }

    /**
     * The display name: the pick list and the domain field show this.
     */
    @Override
    public String toString() {
        return domainName;
    }
}
