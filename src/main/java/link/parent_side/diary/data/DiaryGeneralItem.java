/*
 * Models the full parent diary response as parsed by Gson. It holds one Brief summary and single
 * latest-invoice and food-menu elements. The feed, media, daily notes, required signatures and
 * attentions, accidents and medications come as lists. Each field maps one JSON key, and any key
 * absent from the response leaves its field null, so callers must check before use.
 */
package link.parent_side.diary.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.feed.data.FeedOverviewModel;
import link.general.utils.ListTypeAdapterFactory;

public class DiaryGeneralItem {

    /**
     * Reuses the Brief type from DiaryBriefItem, so the brief key here has the same shape as
     * there.
     */
    @SerializedName("brief")
    private DiaryBriefItem.Brief brief;

    /**
     * Feed items are read through ListTypeAdapterFactory instead of Gson's default list handling,
     * while the other lists here use the default.
     */
    @JsonAdapter(ListTypeAdapterFactory.class)
    @SerializedName("feed")
    private List<FeedOverviewModel.FeedOverviewItem> feed;

    @SerializedName("media")
    private List<DiaryMediaItem> media;

    /**
     * A single invoice element, not a list, as is foodMenu.
     */
    @SerializedName("latestInvoice")
    private DiaryInvoiceItem.DiaryInvoiceElement latestInvoice;

    @SerializedName("dailyNotes")
    private List<DiaryDailyNotesItem> dailyNotes;

    @SerializedName("foodMenu")
    private DiaryFoodItem.DiaryMenuElement foodMenu;

    /**
     * Here and in listAttentions the Java name differs from the JSON key (requiredSignatures,
     * requiredAttentions). Renaming the field keeps parsing intact, but changing the annotation
     * string stops the list from being read.
     */
    @SerializedName("requiredSignatures")
    private List<DiarySignElement> listSignatures;

    @SerializedName("requiredAttentions")
    private List<DiaryAttentionElement> listAttentions;

    @SerializedName("accidents")
    private List<DiaryAccidentsElement> accidents;

    @SerializedName("medications")
    private List<DiaryMedicationsElement> medications;

    public void setBrief(DiaryBriefItem.Brief brief) {
        this.brief = brief;
    }

    public DiaryBriefItem.Brief getBrief() {
        return brief;
    }

    /**
     * Getters return the stored lists themselves, not copies.
     */
    public List<FeedOverviewModel.FeedOverviewItem> getFeed() {
        return feed;
    }

    public void setFeed(List<FeedOverviewModel.FeedOverviewItem> feed) {
        this.feed = feed;
    }

    public List<DiaryMediaItem> getMedia() {
        return media;
    }

    public void setMedia(List<DiaryMediaItem> media) {
        this.media = media;
    }

    public DiaryInvoiceItem.DiaryInvoiceElement getLatestInvoice() {
        return latestInvoice;
    }

    public void setLatestInvoice(DiaryInvoiceItem.DiaryInvoiceElement latestInvoice) {
        this.latestInvoice = latestInvoice;
    }

    public List<DiaryDailyNotesItem> getDailyNotes() {
        return dailyNotes;
    }

    public void setDailyNotes(List<DiaryDailyNotesItem> dailyNotes) {
        this.dailyNotes = dailyNotes;
    }

    public DiaryFoodItem.DiaryMenuElement getFoodMenu() {
        return foodMenu;
    }

    public void setFoodMenu(DiaryFoodItem.DiaryMenuElement foodMenu) {
        this.foodMenu = foodMenu;
    }

    public List<DiarySignElement> getListSignatures() {
        return listSignatures;
    }

    public void setListSignatures(List<DiarySignElement> listSignatures) {
        this.listSignatures = listSignatures;
    }

    public List<DiaryAttentionElement> getListAttentions() {
        return listAttentions;
    }

    public void setListAttentions(List<DiaryAttentionElement> listAttentions) {
        this.listAttentions = listAttentions;
    }

    public List<DiaryAccidentsElement> getAccidents() {
        return accidents;
    }

    public void setAccidents(List<DiaryAccidentsElement> accidents) {
        this.accidents = accidents;
    }

    public List<DiaryMedicationsElement> getMedications() {
        return medications;
    }

    public void setMedications(List<DiaryMedicationsElement> medications) {
        this.medications = medications;
    }
}
