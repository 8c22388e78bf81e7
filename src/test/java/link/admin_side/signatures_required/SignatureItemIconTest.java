package link.admin_side.signatures_required;

import static org.junit.Assert.assertEquals;

import link.admin_side.signatures_required.view.models.SignatureItem;
import link.babysdays.R;

import org.junit.Test;

/**
 * parents|signatures_required: each signature row shows the icon of its type; accidents, incidents
 * and injuries share one, and an unknown type shows the questionnaire icon.
 */
public class SignatureItemIconTest {

    /**
     * Only the type decides the icon; the other arguments are filler.
     */
    private static int icon(String type) {
        return new SignatureItem(type, 1L, null, null, 2L, null, null, null, null, null, null, null, null, null).getIcon();
    }

    @Test
    public void typesMapToTheirIcons() {
        assertEquals(R.drawable.ic_required_contracts, icon(SignatureType.contract.getApiValue()));
        assertEquals(R.drawable.ic_required_accident, icon(SignatureType.incident.getApiValue()));
        assertEquals(R.drawable.ic_required_accident, icon(SignatureType.existingInjury.getApiValue()));
        assertEquals(R.drawable.ic_required_short_term, icon(SignatureType.shortTerm.getApiValue()));
        assertEquals(R.drawable.ic_required_questionnaire, icon(SignatureType.questionnaire.getApiValue()));
        // A type with no icon of its own falls back to the questionnaire icon.
        assertEquals(R.drawable.ic_required_questionnaire, icon("something_new"));
    }
}
