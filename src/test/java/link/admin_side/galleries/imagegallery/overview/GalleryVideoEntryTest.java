package link.admin_side.galleries.imagegallery.overview;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import link.admin_side.galleries.imagegallery.overview.model.Galleries;

import org.junit.Test;

/**
 * A video gallery entry as the server sends it: its "id" and "title" are its room's.
 */
public class GalleryVideoEntryTest {

    @Test
    public void aVideoGalleryEntryReadsItsRoomFromItsIdAndTitle() {
        Galleries.GalleryVideo entry = new Gson().fromJson(
                "{\"chid\":\"14\",\"id\":\"3\",\"title\":\"Toddlers\",\"first_name\":\"Noah\"}", Galleries.GalleryVideo.class);
        assertEquals("3", entry.getRoom_id());
        assertEquals("Toddlers", entry.getRoom_title());
    }
}
