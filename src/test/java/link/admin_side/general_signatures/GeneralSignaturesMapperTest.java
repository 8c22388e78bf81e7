/*
 * Checks GeneralSignaturesMapper by parsing hand-written JSON answers with Gson into
 * GeneralSignaturesResponse and reading the RoomItem list that transform returns. Each test goes
 * through map, so parsing and mapping always run together. The assertions pick rooms, children and
 * forms by index, so they rely on the mapper keeping the order these have in the JSON.
 */
package link.admin_side.general_signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.List;

import link.admin_side.general_signatures.overview.data.GeneralSignaturesMapper;
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse;
import link.admin_side.general_signatures.overview.models.ChildItem;
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewItem;
import link.admin_side.general_signatures.overview.models.RoomItem;

import org.junit.Test;

/**
 * The general signatures overview: the server's rooms, children and forms become rooms holding
 * their children, each child holding its forms with the parent and admin signed flags.
 */
public class GeneralSignaturesMapperTest {

    /**
     * A fresh Gson and mapper are built on each call, so every test sees only its own JSON and
     * nothing carries over between calls.
     */
    private static List<RoomItem> map(String json) {
        return new GeneralSignaturesMapper(new Gson().fromJson(json, GeneralSignaturesResponse.class)).transform();
    }

    @Test
    public void formsGoUnderTheirChildWithTheSignedFlags() {
        // Two rooms but only one child, in room 1. Form 102 names child 11, which has no entry in
        // children, so it must be dropped and child 10 keeps exactly two forms.
        List<RoomItem> rooms = map("{\"rooms\":[{\"id\":1,\"title\":\"Ducks\"},{\"id\":2,\"title\":\"Owls\"}],"
                + "\"children\":[{\"id\":10,\"firstName\":\"Amy\",\"lastName\":\"Lee\",\"roomId\":1}],"
                + "\"generalSignatureForms\":["
                + "{\"id\":100,\"title\":\"Trip\",\"childId\":10,\"relationships\":{\"signatures\":["
                + "{\"isParent\":true,\"datetime\":\"2024-01-02 10:00:00\"},{\"isParent\":false,\"datetime\":\"\"}]}},"
                + "{\"id\":101,\"title\":\"Photos\",\"childId\":10,\"relationships\":{\"signatures\":["
                + "{\"isParent\":true,\"datetime\":\"2024-01-02 10:00:00\"},{\"isParent\":false,\"datetime\":\"2024-01-03 09:00:00\"}]}},"
                + "{\"id\":102,\"title\":\"Other child\",\"childId\":11,\"relationships\":{\"signatures\":[]}}]}");

        assertEquals(2, rooms.size());
        assertEquals(1, rooms.get(0).getChildren().size());
        // Room 2 is kept with an empty child list, so a room without children still shows as long
        // as some child exists. The last test covers the case with no children at all.
        assertTrue(rooms.get(1).getChildren().isEmpty());
        ChildItem amy = rooms.get(0).getChildren().get(0);
        assertEquals(2, amy.getSignatureForms().size());
        GeneralSignatureOverviewItem trip = amy.getSignatureForms().get(0);
        assertEquals(100L, trip.getId());
        // The admin signature on this form is listed but has an empty datetime, and the test
        // expects that to count as unsigned. On the second form both datetimes are filled, so both
        // flags are true.
        assertTrue(trip.isParentSigned());
        assertFalse(trip.isAdminSigned());
        GeneralSignatureOverviewItem photos = amy.getSignatureForms().get(1);
        assertTrue(photos.isParentSigned());
        assertTrue(photos.isAdminSigned());
    }

    @Test
    public void childrenWithoutAFormsListHaveNoForms() {
        // Unlike the last test, there is no generalSignatureForms key at all. Each child must
        // still come back with an empty, non-null form list, or the isEmpty calls below would
        // throw.
        List<RoomItem> rooms = map("{\"rooms\":[{\"id\":1,\"title\":\"Ducks\"}],"
                + "\"children\":[{\"id\":10,\"firstName\":\"Amy\",\"lastName\":\"Lee\",\"roomId\":1},"
                + "{\"id\":12,\"firstName\":\"Ben\",\"lastName\":\"Cole\",\"roomId\":1}]}");

        assertEquals(1, rooms.size());
        assertEquals(2, rooms.get(0).getChildren().size());
        assertTrue(rooms.get(0).getChildren().get(0).getSignatureForms().isEmpty());
        assertTrue(rooms.get(0).getChildren().get(1).getSignatureForms().isEmpty());
    }

    @Test
    public void noChildrenOrNoAnswerGivesNoRooms() {
        // With rooms present but no children, no RoomItem is produced at all.
        assertTrue(map("{\"rooms\":[{\"id\":1,\"title\":\"Ducks\"}],\"children\":[],\"generalSignatureForms\":[]}").isEmpty());
        // A null response must give an empty list rather than throw.
        assertTrue(new GeneralSignaturesMapper(null).transform().isEmpty());
    }
}
