/*
 * Shows a one-screen summary of a child's diary day: register times, nappy counts, sleeps and
 * total sleep time, bottle count and quantity, attention and signature counts, daily notes, media
 * and medical counts. A caller creates it with getInstance and assigns the public viewItem,
 * relationships and briefListener fields. The view lifecycle then runs onViewCreated, which binds
 * every widget and calls setData. setData picks each section's visibility from
 * TotalApp.optionsParent and the relationship flags, writes header-plus-bold-value text, colours
 * each section by its counts, and wires section taps to the listener. Calling setData again after
 * changing the fields redraws everything.
 */
package link.parent_side.diary.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.diary.ParentDiaryBriefListener;
import link.parent_side.diary.data.DiaryBriefItem;
import link.parent_side.diary.data.DiaryChildRelationships;

public class BriefFragment extends Fragment {

    /**
     * Builds the fragment with an empty argument Bundle, so no data travels through arguments. All
     * state lives in the public fields below, and nothing in this class saves or restores them.
     */
    public static BriefFragment getInstance() {
        Bundle args = new Bundle();

        BriefFragment fragment = new BriefFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives taps on the attention, signatures, daily notes, media and medical sections. It is
     * read when a tap happens, so it may be assigned after setData has run.
     */
    public ParentDiaryBriefListener briefListener;
    /**
     * When null, every section it gates is shown as long as its global option is set. When
     * present, the flags from getIncluded() hide sections one by one. The media and medical
     * sections ignore it.
     */
    public DiaryChildRelationships relationships;
    /**
     * Source of every count and time. When null, each value falls back to 0 or the n_a string, so
     * the screen still draws, with all coloured sections gray.
     */
    public DiaryBriefItem viewItem;

    /**
     * Each text view holds a localized header followed by a bold value written by setData.
     */
    TextView tvArrived;
    TextView tvDeparted;

    TextView tvWet;
    TextView tvSoiled;
    TextView tvDry;

    TextView tvSlept;
    TextView tvTotal;

    TextView tvBottles;
    TextView tvQuantity;

    TextView tvAttention;
    TextView tvRequired;

    TextView tvDailyNotes;

    TextView tvPhoto;
    TextView tvVideo;

    TextView tvAccidents;
    TextView tvMedication;

    /**
     * Section containers. setData sets the visibility of seven of them, sets a background on all
     * nine, and attaches tap handlers to five.
     */
    LinearLayout llRegister;

    LinearLayout llSleeping;
    LinearLayout llToileting;
    LinearLayout llBottles;
    LinearLayout llAttention;
    LinearLayout llSignatures;
    LinearLayout llDailyNotes;
    LinearLayout llMedia;
    LinearLayout llMedical;

    /**
     * Inflates without a parent, so the layout root's own layout attributes from the XML are not
     * applied at inflate time. The fragment machinery attaches the view afterwards.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_diary_brief, null);
    }

    /**
     * Every lookup must finish before setData runs, because setData writes to all of these views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvArrived = view.findViewById(R.id.tvArrived);
        tvDeparted = view.findViewById(R.id.tvDeparted);

        tvSlept = view.findViewById(R.id.tvSlept);
        tvTotal = view.findViewById(R.id.tvTotal);

        tvWet = view.findViewById(R.id.tvWet);
        tvSoiled = view.findViewById(R.id.tvSoiled);
        tvDry = view.findViewById(R.id.tvDry);

        tvBottles = view.findViewById(R.id.tvBottles);
        tvQuantity = view.findViewById(R.id.tvQuantity);

        tvAttention = view.findViewById(R.id.tvAttention);

        tvRequired = view.findViewById(R.id.tvRequired);

        tvDailyNotes = view.findViewById(R.id.tvDailyNotes);

        tvPhoto = view.findViewById(R.id.tvPhoto);
        tvVideo = view.findViewById(R.id.tvVideo);

        tvAccidents = view.findViewById(R.id.tvAccidents);
        tvMedication = view.findViewById(R.id.tvMedication);

        llRegister = view.findViewById(R.id.llRegister);

        llSleeping = view.findViewById(R.id.llSleeping);
        llToileting = view.findViewById(R.id.llToileting);
        llBottles = view.findViewById(R.id.llBottles);

        llAttention = view.findViewById(R.id.llAttention);
        llSignatures = view.findViewById(R.id.llSignatures);

        llDailyNotes = view.findViewById(R.id.llDailyNotes);

        llMedia = view.findViewById(R.id.llMedia);

        llMedical = view.findViewById(R.id.llMedical);
        // Data assigned to the public fields before the view existed is drawn here. Later changes
        // need another explicit setData call.
        setData();
    }

    /**
     * Redraws the whole summary from viewItem, relationships and TotalApp.optionsParent. Each call
     * overwrites texts, backgrounds and click handlers, so repeated calls leave no leftovers from
     * earlier data.
     */
    @SuppressLint("DefaultLocale")
    public void setData() {
        // getString and ContextCompat.getDrawable(getActivity()) need an attached activity, so
        // this returns without drawing before attachment or after detachment. The data then
        // appears when onViewCreated calls setData.
        if (getActivity() == null || isDetached() || !isAdded())
            return;
        // Each option string acts as an on/off switch: null or empty hides the section outright.
        // Otherwise the child-specific flag decides, and a null relationships counts as shown.
        if (TotalApp.optionsParent.bottles != null && !TextUtils.isEmpty(TotalApp.optionsParent.bottles)) {
            if (relationships == null || relationships.getIncluded().isBottleFeed())
                llBottles.setVisibility(View.VISIBLE);
            else
                llBottles.setVisibility(View.GONE);
        } else
            llBottles.setVisibility(View.GONE);

        if (TotalApp.optionsParent.nappies != null && !TextUtils.isEmpty(TotalApp.optionsParent.nappies)) {
            if (relationships == null || relationships.getIncluded().isToileting())
                llToileting.setVisibility(View.VISIBLE);
            else
                llToileting.setVisibility(View.GONE);
        } else
            llToileting.setVisibility(View.GONE);

        if (TotalApp.optionsParent.register != null && !TextUtils.isEmpty(TotalApp.optionsParent.register)) {
            if (relationships == null || relationships.getIncluded().isRegister())
                llRegister.setVisibility(View.VISIBLE);
            else
                llRegister.setVisibility(View.GONE);
        } else
            llRegister.setVisibility(View.GONE);

        if (TotalApp.optionsParent.sleeps != null && !TextUtils.isEmpty(TotalApp.optionsParent.sleeps)) {
            if (relationships == null || relationships.getIncluded().isSleeping())
                llSleeping.setVisibility(View.VISIBLE);
            else
                llSleeping.setVisibility(View.GONE);
        } else
            llSleeping.setVisibility(View.GONE);

        if (TotalApp.optionsParent.notes != null && !TextUtils.isEmpty(TotalApp.optionsParent.notes)) {
            if (relationships == null || relationships.getIncluded().isDailyNotes())
                llDailyNotes.setVisibility(View.VISIBLE);
            else
                llDailyNotes.setVisibility(View.GONE);
        } else
            llDailyNotes.setVisibility(View.GONE);

        // Media and medical depend only on the global option, with no per-child flag.
        if (TotalApp.optionsParent.gallery != null && !TextUtils.isEmpty(TotalApp.optionsParent.gallery))
            llMedia.setVisibility(View.VISIBLE);
        else
            llMedia.setVisibility(View.GONE);

        if (TotalApp.optionsParent.medical != null && !TextUtils.isEmpty(TotalApp.optionsParent.medical))
            llMedical.setVisibility(View.VISIBLE);
        else
            llMedical.setVisibility(View.GONE);

        //Brief Organise

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Register times arrive as 24-hour "HH:mm" text and are redisplayed in 12-hour form.
        String arrivedHead = getString(R.string.parent_diary_brief_arrived);
        String arrivedText;
        if (viewItem != null && viewItem.getBrief().getRegister().getTimeOfArriving() != null)
            arrivedText = viewItem.getBrief().getRegister().getTimeOfArriving();
        else
            arrivedText = getString(R.string.n_a);

        // out keeps the n_a text when parsing throws, so a missing or unparseable time shows n_a
        // instead of stopping setData.
        String out = getString(R.string.n_a);
        try {
            Date dateObj = sdfTime.parse(arrivedText);
            // Example: "14:05" parses to 2:05 in the afternoon and formats as "2:05PM" in an
            // English locale, then lowercases to "2:05pm". The replace removes any periods the
            // locale's am/pm marker contains.
            out = new SimpleDateFormat("h:mma", Locale.getDefault()).format(dateObj).toLowerCase();
            out = out.replace(".", "");
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // Bold starts right after the header, so only the value is emphasised.
        // SPAN_EXCLUSIVE_INCLUSIVE would also embolden text appended later at the end.
        Spannable sArrived = new SpannableString(arrivedHead + out);
        sArrived.setSpan(new StyleSpan(Typeface.BOLD), arrivedHead.length(), (arrivedHead + out).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvArrived.setText(sArrived);

        String departedHead = getString(R.string.parent_diary_brief_departed);
        String departedText;
        if (viewItem != null && viewItem.getBrief().getRegister().getTimeOfDeparting() != null)
            departedText = viewItem.getBrief().getRegister().getTimeOfDeparting();
        else
            departedText = getString(R.string.n_a);

        // Same parse and reformat as for arrival, with its own fallback so one bad time does not
        // affect the other.
        String out2 = getString(R.string.n_a);
        try {
            Date dateObj = sdfTime.parse(departedText);
            out2 = new SimpleDateFormat("h:mma", Locale.getDefault()).format(dateObj).toLowerCase();
            out2 = out2.replace(".", "");
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        Spannable sDeparted = new SpannableString(departedHead + out2);
        sDeparted.setSpan(new StyleSpan(Typeface.BOLD), departedHead.length(), (departedHead + out2).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvDeparted.setText(sDeparted);

        // Compares the raw times, not the formatted output. The section is gray when neither time
        // exists and red when there is an arrival but no departure. It is green once a departure
        // time exists, even if the arrival is missing. A non-null time that failed to parse still
        // counts as present here.
        if (arrivedText.equals(getString(R.string.n_a)) && departedText.equals(getString(R.string.n_a)))
            llRegister.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else if (departedText.equals(getString(R.string.n_a)))
            llRegister.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_red));
        else
            llRegister.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));

        // Nappy counts are concatenated as ints, for example header plus 3 gives header "3", with
        // the bold span covering just the digits.
        String wetHeader = getString(R.string.parent_diary_brief_wet);
        int wet = 0;
        if (viewItem != null)
            wet = viewItem.getBrief().getToileting().getAmountOfWetNappies();
        Spannable sWet = new SpannableString(wetHeader + wet);
        sWet.setSpan(new StyleSpan(Typeface.BOLD), wetHeader.length(), (wetHeader + wet).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvWet.setText(sWet);

        String soiledHeader = getString(R.string.parent_diary_brief_soiled);
        int soiled = 0;
        if (viewItem != null)
            soiled = viewItem.getBrief().getToileting().getAmountOfSoiledNappies();
        Spannable sSoiled = new SpannableString(soiledHeader + soiled);
        sSoiled.setSpan(new StyleSpan(Typeface.BOLD), soiledHeader.length(), (soiledHeader + soiled).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSoiled.setText(sSoiled);

        String dryHeader = getString(R.string.parent_diary_brief_dry);
        int dry = 0;
        if (viewItem != null)
            dry = viewItem.getBrief().getToileting().getAmountOfDryNappies();
        Spannable sDry = new SpannableString(dryHeader + dry);
        sDry.setSpan(new StyleSpan(Typeface.BOLD), dryHeader.length(), (dryHeader + dry).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvDry.setText(sDry);

        // Gray only when all three nappy counts are 0. Any nonzero count turns the section green.
        if (wet == 0 && soiled == 0 && dry == 0)
            llToileting.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llToileting.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));

        String sleptHeader = getString(R.string.parent_diary_brief_slept);
        int slept = 0;
        if (viewItem != null)
            slept = viewItem.getBrief().getSleeping().getAmount();
        Spannable sSlept = new SpannableString(sleptHeader + slept);
        sSlept.setSpan(new StyleSpan(Typeface.BOLD), sleptHeader.length(), (sleptHeader + slept).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSlept.setText(sSlept);

        String totalHeader = getString(R.string.parent_diary_brief_total);
        int total = 0;
        // Sleep length is flattened to minutes as days×1440 + hours×60 + minutes. For example, 1
        // day, 2 hours and 5 minutes gives 1565.
        if (viewItem != null)
            total = viewItem.getBrief().getSleeping().getTimeInterval().getDays() * 24 * 60
                    + viewItem.getBrief().getSleeping().getTimeInterval().getHours() * 60
                    + viewItem.getBrief().getSleeping().getTimeInterval().getMinutes();
        // Example: 95 minutes gives "1hrs 35mins", 45 gives "45mins" with no hours part, and 0
        // keeps "0hrs 0mins". These unit words are fixed text, not string resources, so they are
        // not localized.
        String ts = "0hrs 0mins";
        if (total != 0)
            ts = total < 60
                    ? total + "mins"
                    : total / 60 + "hrs " + (total % 60) + "mins";
        Spannable sTotal = new SpannableString(totalHeader + ts);
        sTotal.setSpan(new StyleSpan(Typeface.BOLD), totalHeader.length(), (totalHeader + ts).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTotal.setText(sTotal);

        // The background follows the number of sleeps, not the total time. A nonzero total with
        // slept equal to 0 therefore still shows gray.
        if (slept == 0)
            llSleeping.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llSleeping.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));


        // Bottle count, which alone decides the section colour below. Quantity has no effect on
        // the colour.
        String bottlesHeader = getString(R.string.parent_diary_brief_bottles);
        int bottles = 0;
        if (viewItem != null)
            bottles = viewItem.getBrief().getBottleFeed().getAmount();
        Spannable sBottles = new SpannableString(bottlesHeader + bottles);
        sBottles.setSpan(new StyleSpan(Typeface.BOLD), bottlesHeader.length(), (bottlesHeader + bottles).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvBottles.setText(sBottles);


        // Quantity is a float, shown with the units string from resources after a space.
        String qHeader = getString(R.string.parent_diary_brief_quantity);
        float quantity = 0;
        if (viewItem != null)
            quantity = viewItem.getBrief().getBottleFeed().getQuantity();
        String qUnits = getString(R.string.child_manage_bottles_oz);
        // The int cast truncates, so this is true only for fractional values: 4.5 prints as "4.5",
        // while 4.0 takes the else branch and prints "4" without the trailing ".0".
        if (quantity != (int) quantity) {
            String qText = quantity + " " + qUnits;
            Spannable sQuantity = new SpannableString(qHeader + qText);
            sQuantity.setSpan(new StyleSpan(Typeface.BOLD), qHeader.length(), (qHeader + qText).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvQuantity.setText(sQuantity);
        } else {
            String qText = ((int) quantity) + " " + qUnits;
            Spannable sQuantity = new SpannableString(qHeader + qText);
            sQuantity.setSpan(new StyleSpan(Typeface.BOLD), qHeader.length(), (qHeader + qText).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvQuantity.setText(sQuantity);
        }

        if (bottles == 0)
            llBottles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llBottles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));


        // Attention is the only section coloured orange when its count is nonzero.
        String attentionHeader = getString(R.string.parent_diary_brief_attention);
        int attention = 0;
        if (viewItem != null)
            attention = viewItem.getBrief().getAttentionRequired().getAmount();
        Spannable sMedication = new SpannableString(attentionHeader + attention);
        sMedication.setSpan(new StyleSpan(Typeface.BOLD), attentionHeader.length(), (attentionHeader + attention).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAttention.setText(sMedication);

        if (attention == 0)
            llAttention.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llAttention.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_orange));

        // A new listener replaces the previous one on each setData call. Because briefListener is
        // checked when the tap happens, a null listener makes the tap do nothing.
        llAttention.setOnClickListener(view -> {
            if (briefListener != null)
                briefListener.onAttentionClicked();
        });


        // Pending signatures turn the section red when the count is nonzero, the same colour as a
        // register with an arrival and no departure.
        String requiredHeader = getString(R.string.parent_diary_brief_signatures);
        int signatures = 0;
        if (viewItem != null)
            signatures = viewItem.getBrief().getSignaturesRequired().getAmount();
        Spannable sRequired = new SpannableString(requiredHeader + signatures);
        sRequired.setSpan(new StyleSpan(Typeface.BOLD), requiredHeader.length(), (requiredHeader + signatures).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvRequired.setText(sRequired);

        if (signatures == 0)
            llSignatures.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llSignatures.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_red));

        // Same tap pattern as attention, forwarding to onRequiredClicked.
        llSignatures.setOnClickListener(view -> {
            if (briefListener != null)
                briefListener.onRequiredClicked();
        });

        // Daily notes count: gray at 0, green otherwise, and a tap forwards to
        // onDailyNotesClicked.
        String dailyHeader = getString(R.string.parent_diary_brief_daily);
        int daily = 0;
        if (viewItem != null)
            daily = viewItem.getBrief().getDailyNotes().getAmount();
        Spannable sDaily = new SpannableString(dailyHeader + daily);
        sDaily.setSpan(new StyleSpan(Typeface.BOLD), dailyHeader.length(), (dailyHeader + daily).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvDailyNotes.setText(sDaily);

        if (daily == 0)
            llDailyNotes.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llDailyNotes.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));

        llDailyNotes.setOnClickListener(view -> {
            if (briefListener != null)
                briefListener.onDailyNotesClicked();
        });

        // Photo and video counts together decide the media background, which is gray only when
        // both are 0.
        String photosHeader = getString(R.string.parent_diary_brief_photos);
        int photos = 0;
        if (viewItem != null)
            photos = viewItem.getBrief().getMedia().getAmountOfPhotos();
        Spannable sPhotos = new SpannableString(photosHeader + photos);
        sPhotos.setSpan(new StyleSpan(Typeface.BOLD), photosHeader.length(), (photosHeader + photos).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPhoto.setText(sPhotos);

        String videosHeader = getString(R.string.parent_diary_brief_videos);
        int videos = 0;
        if (viewItem != null)
            videos = viewItem.getBrief().getMedia().getAmountOfVideos();
        Spannable sVideos = new SpannableString(videosHeader + videos);
        sVideos.setSpan(new StyleSpan(Typeface.BOLD), videosHeader.length(), (videosHeader + videos).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvVideo.setText(sVideos);

        if (photos == 0 && videos == 0)
            llMedia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llMedia.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));

        // The media section is clickable even when it shows zero items; the listener decides what
        // a tap does.
        llMedia.setOnClickListener(view -> {
            if (briefListener != null)
                briefListener.onMediaClicked();
        });

        // The medical section combines accidents and active medications. It is gray only when both
        // are 0, otherwise green.
        String incidentsHeader = getString(R.string.parent_diary_brief_accident);
        int incidents = 0;
        if (viewItem != null)
            incidents = viewItem.getBrief().getMedical().getAmountOfAccidents();
        Spannable sIncidents = new SpannableString(incidentsHeader + incidents);
        sIncidents.setSpan(new StyleSpan(Typeface.BOLD), incidentsHeader.length(), (incidentsHeader + incidents).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAccidents.setText(sIncidents);

        String medicationHeader = getString(R.string.parent_diary_brief_medications);
        int medicationAmount = 0;
        if (viewItem != null)
            medicationAmount = viewItem.getBrief().getMedical().getAmountOfActiveMedications();
        Spannable sMedicationAmount = new SpannableString(medicationHeader + medicationAmount);
        sMedicationAmount.setSpan(new StyleSpan(Typeface.BOLD), medicationHeader.length(), (medicationHeader + medicationAmount).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMedication.setText(sMedicationAmount);

        if (incidents == 0 && medicationAmount == 0)
            llMedical.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_gray));
        else
            llMedical.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_diary_green));

        // Last handler: forwards medical taps, and like the others it does nothing while
        // briefListener is null.
        llMedical.setOnClickListener(view -> {
            if (briefListener != null)
                briefListener.onMedicalClicked();
        });
    }


}
