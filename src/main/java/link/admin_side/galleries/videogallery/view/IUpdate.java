/*
 * Single callback; GalleryVideoViewActivity implements it by rebuilding its gallery adapter.
 */
package link.admin_side.galleries.videogallery.view;

public interface IUpdate {
    void update();
}
