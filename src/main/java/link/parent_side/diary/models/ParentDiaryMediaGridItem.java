/*
 * Shows one diary photo or video as a grid thumbnail and, on tap, opens the matching gallery
 * comment screen. Binding loads the thumbnail from the thumbnail path plus the file name, shows a
 * play overlay for videos, and wires the tap to startCommentsActivity. That method rebuilds the
 * child and media objects the gallery screens expect from the diary item and the Child given at
 * construction. It then starts the photo or the video comment activity with them, plus the gallery
 * type, as extras.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.data.DiaryMediaItem;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.photo.GalleryPhotoParentCommentActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentViewActivity;
import link.parent_side.gallery.video.GalleryVideoParentCommentActivity;

public class ParentDiaryMediaGridItem extends AbstractItem<ParentDiaryMediaGridItem.MediaViewHolder> {
    private DiaryMediaItem mediaItem;
    private Child child;

    public ParentDiaryMediaGridItem(String id, DiaryMediaItem mediaItem, Child child) {
        super(id);
        this.child = child;
        this.mediaItem = mediaItem;
        // Grid cells cannot be dragged or selected, and start visible.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    @Override
    public MediaViewHolder createViewHolder(@NonNull View view, @NonNull FlexibleAdapter adapter) {
        return new MediaViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull MediaViewHolder holder, int position, @NonNull List payloads) {
        Context ctx = holder.getContentView().getContext();

        LogApp.debug("ParentHome", "getGalleryType " + mediaItem.getMediaType());

        // The media type must be non-null. Only "video" gets the video loader, which adds a fixed
        // query string to the URL, and a visible play overlay. Every other type loads as an image
        // with no cache or placeholder.
        if (mediaItem.getMediaType().equals("video")) {
            PicassoTrustAll.loadImageVideo(mediaItem.getThumbnailPath() + mediaItem.getImageFileName() + "?ctxfcghjdthm", holder.ivMedia);
            holder.ivVideoPlay.setVisibility(View.VISIBLE);
        } else {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(mediaItem.getThumbnailPath() + mediaItem.getImageFileName(), holder.ivMedia);
            holder.ivVideoPlay.setVisibility(View.GONE);
        }

        // The tap handler captures the holder's context and this item's media item.
        holder.ivMedia.setOnClickListener(v -> startCommentsActivity(ctx, mediaItem));
    }

    public void startCommentsActivity(Context ctx, DiaryMediaItem diaryMediaItem) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateObjectFromISO(diaryMediaItem.getDatetime()));
        LogApp.debug("ParentHome", "diaryMediaItem " + diaryMediaItem);
        // The two methods split types differently: here only "photo" opens the photo screen, and
        // every other type, including "video", takes the video branch.
        if (diaryMediaItem.getMediaType().equals("photo")) {
            // Copies the child's profile into the gallery parent-item shape sent as the "child"
            // extra. The room id goes through Long.valueOf and the age through Integer.valueOf, so
            // both values must be numeric.
            GalleriesPhotoItemsChanged.ParentPhotoItem photoItemParent = new GalleriesPhotoItemsChanged.ParentPhotoItem();
            photoItemParent.setImage(child.getImage());
            photoItemParent.setRoomTitle(child.room_title);
            photoItemParent.setBirth(child.getBirth());
            photoItemParent.setFirstName(child.getFirst_name());
            photoItemParent.setLastName(child.getLast_name());
            photoItemParent.setId(child.getId());
            photoItemParent.setRoomId(Long.valueOf(child.room));
            photoItemParent.setAgeInMonths(Integer.valueOf(DateUtils.getStringAge(child.getBirth())));
            NewPhotoParentItems.NewPhotoParentItem photoItem = new NewPhotoParentItems.NewPhotoParentItem();
            // Keeps the text before the first 'T', which is the date part of an ISO timestamp. A
            // value with no 'T' gives indexOf -1, and substring then throws.
            photoItem.datetime = diaryMediaItem.getDatetime().substring(0, diaryMediaItem.getDatetime().indexOf("T"));
            photoItem.setId(String.valueOf(diaryMediaItem.getId()));
            photoItem.setTitle(diaryMediaItem.getTitle());
            photoItem.setDescription(diaryMediaItem.getDescription());
            photoItem.setImage(diaryMediaItem.getImageFileName());
            NewPhotoParentItems.NewPhotoParentModel newPhotoParentModel = new NewPhotoParentItems.NewPhotoParentModel();
            // resized takes the full image path and thumb the thumbnail path; the file name is set
            // separately on photoItem.
            newPhotoParentModel.resized = diaryMediaItem.getImagePath();
            newPhotoParentModel.thumb = diaryMediaItem.getThumbnailPath();
            photoItem.setPath(newPhotoParentModel);
            // The gallery type is written to a static field of GalleryPhotoParentViewActivity
            // before launch and also sent as the "task" extra.
            GalleryPhotoParentViewActivity.typeGall = diaryMediaItem.getGalleryType();
            LogApp.debug("ParentHome", "getGalleryType " + diaryMediaItem.getGalleryType());
            Intent intent = new Intent(ctx, GalleryPhotoParentCommentActivity.class);
            intent.putExtra("child", photoItemParent)
                    .putExtra("image", photoItem)
                    .putExtra("task", diaryMediaItem.getGalleryType());

            LogApp.debug("ParentHome", "intentToComments " + intent);
            ctx.startActivity(intent);
        } else {
            // The video branch uses the same child fields but the older GalleriesPhotoItems
            // parent-item class, which the video comment screen receives.
            GalleriesPhotoItems.ParentPhotoItem photoItemParent = new GalleriesPhotoItems.ParentPhotoItem();
            photoItemParent.setImage(child.getImage());
            photoItemParent.setRoomTitle(child.room_title);
            photoItemParent.setBirth(child.getBirth());
            photoItemParent.setFirstName(child.getFirst_name());
            photoItemParent.setLastName(child.getLast_name());
            photoItemParent.setId(child.getId());
            photoItemParent.setRoomId(Long.valueOf(child.room));
            photoItemParent.setAgeInMonths(Integer.valueOf(DateUtils.getStringAge(child.getBirth())));
            VideoItemsInfoParent.VideoItemPar videoItempArent = new VideoItemsInfoParent.VideoItemPar();
            VideoItemsInfoParent.VideoItemPar.VideoPath videoPath = new VideoItemsInfoParent.VideoItemPar.VideoPath();
            // Takes the video path plus the file name cut at its first '.'. For example, "v/" and
            // "clip.mp4" give "v/clip". A name without '.' makes substring throw.
            videoPath.video = diaryMediaItem.getVideoPath() + diaryMediaItem.getVideoFileName().substring(0, diaryMediaItem.getVideoFileName().indexOf("."));
            videoItempArent.path = videoPath;
            videoItempArent.video_duration = diaryMediaItem.getDuration();
            videoItempArent.datetime = diaryMediaItem.getDatetime().substring(0, diaryMediaItem.getDatetime().indexOf("T"));
            videoItempArent.title = diaryMediaItem.getTitle();
            videoItempArent.description = diaryMediaItem.getDescription();
            videoItempArent.id = String.valueOf(diaryMediaItem.getId());
            // chid carries the child's id as a string.
            videoItempArent.chid = String.valueOf(child.getId());
            Intent intent = new Intent(ctx, GalleryVideoParentCommentActivity.class);
            intent.putExtra("video", videoItempArent)
                    .putExtra("child", photoItemParent)
                    .putExtra("task", diaryMediaItem.getGalleryType());
            LogApp.debug("ParentHome", "intentToComments " + intent);
            ctx.startActivity(intent);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_media_grid_item;
    }

    /**
     * Caches the thumbnail view and the play overlay that bindViewHolder shows or hides.
     */
    static class MediaViewHolder extends BaseGridFlexibleViewHolder {
        ImageView ivMedia, ivVideoPlay;

        MediaViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            ivMedia = view.findViewById(R.id.ivMedia);
            ivVideoPlay = view.findViewById(R.id.ivVideoPlay);
        }
    }

}
