package link.general.signmenu.data;

import java.util.HashMap;

/**
 * The portal's answer listing a user's domains. domains: company key -> sub-domain key ->
 * enabled; domains_company: company key -> sub-domain key -> display name.
 */
public class DomainsModel {

    /**
     * Null until filled. Both maps use the same company and sub-domain keys.
     */
    public HashMap<String, HashMap<String, Boolean>> domains;

    public HashMap<String, HashMap<String, String>> domains_company;
}
