/*
 * Runs an interactive body diagram where the user drags mark icons onto outline pictures of six
 * views: four body sides and two head views. The constructor inflates the panel, and initView
 * wires the palette icons, the view-picker popup, the Clear button and the frame's drag listener,
 * then clicks the first popup item after a delay. Each view change saves the frame's marks to that
 * view's string list through getData(false), swaps the picture, and lets setBitMap wait for layout
 * before getImageEdit redraws saved marks from the edit item and from the lists. onDrag adds or
 * moves marks inside the picture bounds. getData(true) gathers every view's marks as "note px; y
 * px; x px;" strings, sharing the picture geometry, the per-view lists and the flags kept in
 * fields.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.RightCheckboxSpoiler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drag listener so that the frame set in initView sends its drag events to onDrag.
 * The constructor is package-private, so instances are built from this package only.
 */
public class AccidentDiagram implements View.OnDragListener{

    /**
     * The activity is cast to ActivityNavigateMoxy in initView to reach its popup, listView and
     * builder, so passing any other Activity subclass throws ClassCastException on the first
     * click.
     */
    private Activity context;
    /**
     * Picture size in pixels, measured in setBitMap after layout. onDrag uses both values to bound
     * drops, and setSizeImage uses the width to accept or skip marks.
     */
    private int height, widthImage;
    /**
     * Picture's left and top edges inside the frame, in pixels. Every conversion between stored
     * coordinates and frame pixels adds or subtracts xLeft, and onDrag also bounds drops with
     * yTop.
     */
    private int xLeft, yTop;
    /**
     * Palette icons. pic starts drags with note 30 and picX with note 29, and addMark copies the
     * drawable of one of them for each restored mark.
     */
    private ImageView pic, picX;
    private int widthBitmap;
    private RelativeLayout rlFrame;
    /**
     * True between ACTION_DRAG_ENTERED and ACTION_DRAG_EXITED on the frame. ACTION_DRAG_ENDED
     * reads it to decide whether a moved mark was dragged off and must be removed.
     */
    private boolean isFrame;
    /**
     * Display density. Stored coordinates are multiplied by it to get frame pixels, and frame
     * pixels are divided by it to get stored coordinates.
     */
    private float density;
    private RightCheckboxSpoiler checkSendEmail;
    /**
     * Set to true by onLongDrag when a palette icon is dragged, and to false by a placed mark's
     * long click. ACTION_DROP copies the icon when it is true and moves the view when it is false.
     */
    private boolean isNewElement;
    /**
     * Popup labels. The clicked index i selects both the label and the case in the item-click
     * switch, so the order must stay left, front, back, right, front/back head, left/right head.
     */
    private List<String> sides;
    /**
     * Saved marks per view, one "<note>px;<y>px;<x>px;" string each. getData clears the shown
     * view's list, the item-click handler refills it, and getImageEdit redraws it when that view
     * is shown again.
     */
    private ArrayList<String> arrayListBack, arrayListFront, arrayListLeft, arrayListRight,
                              arrayListHeadFacet, arrayListHeadProfile;
    /**
     * Panel inflated from the layout. All findViewById calls in initView search it, and the
     * constructor adds it to the caller's layout.
     */
    private View view;
    /**
     * May be null. When its accidentList.mark_position is set, it supplies previously saved marks
     * as JSON fragments for getImageEdit and getData(true).
     */
    private EditAccidentItem editAccidentItem;
    /**
     * The *Added flags record that a view's saved JSON marks were already drawn, so getImageEdit
     * skips them next time. isLeft, isBack, isRight and the head flags record that a view was
     * opened, so getData(true) skips that view's JSON marks. None of them is ever reset.
     */
    private boolean isBack, isFrontAdded, isBackAdded, isLeftAdded, isRightAdded, isLeft, isRight,
        isHeadFacetAdded, isHeadProfileAdded, isHeadFacet, isHeadProfile;
    /**
     * When non-null, initView switches the texts and hides the email checkbox.
     */
    private MedicalViewItem.Medication parentItem;
    /**
     * Holds the label of the shown view. getImageEdit, addData, getData and the item-click handler
     * all branch on its text.
     */
    private EditText editText;
    private ImageView ivDiagram;
    /**
     * Created without an explicit looper, so it posts to the looper of the thread that builds this
     * object.
     */
    private Handler handler;
    /**
     * isReady is passed to showPopupBUG and becomes true after the first popup opens. isCleared is
     * set by Clear and stops saved JSON marks from being drawn or returned from then on.
     */
    private boolean isReady, isCleared;
    /**
     * Delayed task that picks the first popup item. It removes its own pending callbacks before it
     * clicks.
     */
    private Runnable runnable;

    /**
     * Reads the display density, creates the empty per-view lists and labels, inflates the panel,
     * wires it in initView and attaches it to linearLayout. initView needs the inflated view, the
     * lists and the first four labels to exist before it runs.
     */
    AccidentDiagram(Activity context, LinearLayout linearLayout, EditAccidentItem editAccidentItem, MedicalViewItem.Medication parentItem){
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        handler = new Handler();
        LogApp.debug("AccidentDiagramTag", "Density "+outMetrics.density);
        this.parentItem = parentItem;
        this.editAccidentItem = editAccidentItem;
        this.context = context;
        sides = new ArrayList<>();
        sides.add(context.getString(R.string.accidents_add_helper_leftSide));
        sides.add(context.getString(R.string.accidents_add_helper_frontSide));
        sides.add(context.getString(R.string.accidents_add_helper_backSide));
        sides.add(context.getString(R.string.accidents_add_helper_rightSide));
        arrayListBack = new ArrayList<>();
        arrayListFront = new ArrayList<>();
        arrayListLeft = new ArrayList<>();
        arrayListRight = new ArrayList<>();
        arrayListHeadFacet = new ArrayList<>();
        arrayListHeadProfile = new ArrayList<>();
        view = View.inflate(context, R.layout.medical_accident_fragment2, null);
        initView();
        // These two head labels are appended after initView returns, so the popup that initView
        // opens through performClick copies only the first four labels.
        sides.add(context.getString(R.string.accidents_add_helper_frontBackHead));
        sides.add(context.getString(R.string.accidents_add_helper_leftRightHead));
        linearLayout.addView(view);
    }

    /**
     * Finds the widgets, sets texts that depend on parentItem, and wires the palette touch, the
     * view picker, Clear and the frame's drag listener. It then opens the picker and schedules an
     * automatic pick of item 0 after 700 ms, which loads the first view through the same path as a
     * user pick.
     */
    private void initView(){
        ivDiagram = view.findViewById(R.id.ivDiagram);
        InfocellView infocellView = view.findViewById(R.id.text);
        TextView tv = view.findViewById(R.id.viewside);
        editText = view.findViewById(R.id.childEd1);
        checkSendEmail = view.findViewById(R.id.send_parents_email);
        // The checkbox is hidden when a parent item exists, but doSendParentsEmail still reads it.
        if(parentItem != null){
            checkSendEmail.setVisibility(View.GONE);
        }else {
            checkSendEmail.enable();
        }

        Button buttonClear = view.findViewById(R.id.buttonRemove);
        // Without a parent item, editText starts with the left-side label. With one, it keeps its
        // layout text until a view is picked.
        if(parentItem != null){
            infocellView.setText(context.getString(R.string.ps_medical_accidents_add_spoiler_bodyDiagram_infocell));
            tv.setText(context.getString(R.string.ps_medical_accidents_viewAdd_edittext_selectSide));
            buttonClear.setText(context.getString(R.string.ps_medical_accidents_add_button_clear));
        }else {
            infocellView.setText(context.getString(R.string.accidents_add_spoiler_diagram_infocell));
            editText.setText(context.getString(R.string.accidents_add_helper_leftSide));
        }

        pic = view.findViewById(R.id.pic3);
        // Reacting on ACTION_DOWN starts the drag immediately, without a long press. Returning
        // true consumes every touch event on the icon.
        pic.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                onLongDrag(view, 30);
            return true;
        });

        picX = view.findViewById(R.id.picx3);
        // Same as pic, but with note 29. addMark later sends notes 29, 25 and 21 to this icon.
        picX.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                onLongDrag(view, 29);
            return true;
        });

        // Each click opens a popup over a copy of sides and registers a new item listener on the
        // shared listView, replacing the previous one.
        editText.setOnClickListener(view -> {
            ((ActivityNavigateMoxy) context).showPopupBUG(new ArrayList<>(sides), view.getResources().getString(R.string.accidents_add_helper_sides), isReady);
            isReady = true;
            ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                // Saves the marks of the view being left before the label changes. getData(false)
                // has already cleared that view's list, so the loop below refills it from the
                // frame. Example: a frame with the picture and two marks on Left Side returns two
                // strings, and both go into arrayListLeft.
                ArrayList<String> stringMarks = getData(false);
                LogApp.debug("AccidentDiagramTag", "marks size "+ stringMarks.size());
                LogApp.debug("AccidentDiagramTag", "Current Text "+ editText.getText().toString());
                // Cases are literal labels. If the text equals none of them, the marks are not
                // stored in any list.
                switch (editText.getText().toString()){
                    case "Left Side":
                        for (int y = 0; y < stringMarks.size(); y++) {
                            if (!arrayListLeft.contains(stringMarks.get(y))) {
                                arrayListLeft.add(stringMarks.get(y));
                            }
                        }
                        break;
                    case "Front Side":
                        for (int y = 0; y < stringMarks.size(); y++) {
                            if (!arrayListFront.contains(stringMarks.get(y))) {
                                arrayListFront.add(stringMarks.get(y));
                            }
                        }
                        break;
                    case "Back Side":
                        for (int y = 0; y < stringMarks.size(); y++) {
                            if (!arrayListBack.contains(stringMarks.get(y))) {
                                arrayListBack.add(stringMarks.get(y));
                            }
                        }
                        break;
                    case "Right Side":
                        for (int y = 0; y < stringMarks.size(); y++) {
                            if (!arrayListRight.contains(stringMarks.get(y))) {
                                arrayListRight.add(stringMarks.get(y));
                            }
                        }
                        break;
                    case "Front/Back Head":
                        for (int y = 0; y < stringMarks.size(); y++) {
                            if (!arrayListHeadFacet.contains(stringMarks.get(y))) {
                                arrayListHeadFacet.add(stringMarks.get(y));
                            }
                        }
                        break;
                    case "Left/Right Head":
                        for (int y = 0; y < stringMarks.size(); y++) {
                            if (!arrayListHeadProfile.contains(stringMarks.get(y))) {
                                arrayListHeadProfile.add(stringMarks.get(y));
                            }
                        }
                        break;
                }
                // The label changes only after the save above, because getData and the switch both
                // read the old label.
                editText.setText(sides.get(i));
                ((ActivityNavigateMoxy) context).builder.dismiss();
                // i is the position in sides. Each case swaps the picture, empties the frame down
                // to the picture alone and calls setBitMap, which redraws this view's marks after
                // layout. Picking Front sets no opened flag; getData(true) checks isFrontAdded for
                // the front range instead.
                switch (i) {
                    case 0:
                        isLeft = true;
                        ivDiagram.setImageDrawable(context.getResources().getDrawable(R.drawable.torsosm_right));
                        // Removing every child and re-adding the picture keeps it as child 0,
                        // which getData relies on when it reads marks from index 1.
                        rlFrame.removeAllViews();
                        rlFrame.addView(ivDiagram);
                        setBitMap(100);
                        break;
                    case 1:
                        ivDiagram.setImageDrawable(context.getResources().getDrawable(R.drawable.torsosm_front));
                        rlFrame.removeAllViews();
                        rlFrame.addView(ivDiagram);
                        setBitMap(130);
                        break;
                    case 2:
                        isBack = true;
                        ivDiagram.setImageDrawable(context.getResources().getDrawable(R.drawable.torsosm_back));
                        rlFrame.removeAllViews();
                        rlFrame.addView(ivDiagram);
                        setBitMap(130);
                        break;
                    case 3:
                        isRight = true;
                        ivDiagram.setImageDrawable(context.getResources().getDrawable(R.drawable.torsosm_left));
                        rlFrame.removeAllViews();
                        rlFrame.addView(ivDiagram);
                        setBitMap(100);
                        break;
                    case 4:
                        isHeadFacet = true;
                        ivDiagram.setImageDrawable(context.getResources().getDrawable(R.drawable.head_front_back));
                        rlFrame.removeAllViews();
                        rlFrame.addView(ivDiagram);
                        setBitMap(148);
                        break;
                    case 5:
                        isHeadProfile = true;
                        ivDiagram.setImageDrawable(context.getResources().getDrawable(R.drawable.head_left_right));
                        rlFrame.removeAllViews();
                        rlFrame.addView(ivDiagram);
                        setBitMap(144);
                        break;
                }
            });
        });

        // Assigned after the click listener is registered. The item handler reads rlFrame only
        // when an item is clicked, which happens after this line.
        rlFrame = view.findViewById(R.id.totalFrame);
        // Opens the picker at once, while the first four labels are the only ones in sides.
        editText.performClick();
        // Simulates a click on listView's child 0, so the first view is saved, loaded and redrawn
        // through the normal item handler.
        runnable = () -> {
            handler.removeCallbacks(runnable);
            ((ActivityNavigateMoxy) context).listView.performItemClick(((ActivityNavigateMoxy) context).listView.getChildAt(0), 0, 0);
        };
        handler.postDelayed(runnable, 700);
        // Empties the frame to the picture and every list, and sets isCleared so that saved JSON
        // marks are never drawn or returned again. The view flags stay as they are.
        buttonClear.setOnClickListener(view -> {
            isCleared = true;
            rlFrame.removeAllViews();
            rlFrame.addView(ivDiagram);
            arrayListFront.clear();
            arrayListRight.clear();
            arrayListBack.clear();
            arrayListLeft.clear();
            arrayListHeadFacet.clear();
            arrayListHeadProfile.clear();
        });
        // Drops on the frame go to onDrag. Palette icons and placed marks both travel as the
        // drag's local state.
        rlFrame.setOnDragListener(this);
    }

    /**
     * Registers a one-shot layout listener on the picture. After layout it records the picture's
     * size, bitmap width and position in the frame, removes itself, and calls getImageEdit so that
     * marks are placed with the new geometry. The parameter shadows the height field, which is why
     * the field is written through AccidentDiagram.this.
     */
    public void setBitMap(float height){
        ivDiagram.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AccidentDiagram.this.height = ivDiagram.getHeight();
                widthImage = ivDiagram.getWidth();
                // The cast requires a bitmap-backed drawable. Any other drawable type throws
                // ClassCastException here.
                BitmapDrawable drawable = (BitmapDrawable) ivDiagram.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                widthBitmap = bitmap.getWidth();

                xLeft = ivDiagram.getLeft();
                yTop = ivDiagram.getTop();
                LogApp.debug("AccidentDiagramTag", "height "+ AccidentDiagram.this.height+" / "+ widthBitmap +" / "+ xLeft+ " / "+yTop+" / "+widthImage + " / " + density);
                // Removing the listener first keeps later layout passes from redrawing the marks a
                // second time.
                ivDiagram.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getImageEdit();
            }
        });
    }

    /**
     * Tags the palette icon with its note and starts a drag that carries the icon as local state.
     * The plain tag is set after startDrag, but drop events arrive later, so onDrag reads the
     * pixel size. Example: note 30 at density 2 gives a tag of 60.
     */
    private void onLongDrag(View view, int note) {
        view.setTag(R.id.note, note);
        int sized = (int) (note * density);
        isNewElement = true;
        view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view),
                view, 0);
        view.setTag(sized);
    }

    /**
     * Draws marks for the shown view from two sources. First come the saved JSON marks, skipped
     * after Clear, without an edit item, or once that view's *Added flag is set. Then come the
     * view's in-memory list entries, passed to addData.
     */
    private void getImageEdit(){
        if(!isCleared && editAccidentItem != null){
            try {
                if(editAccidentItem.accidentList.mark_position != null) {
                    LogApp.debug("AccidentDiagramTag", "MARKS "+ editAccidentItem.accidentList.mark_position);
                    // Splitting on "{" leaves text before the first brace in element 0, which the
                    // loop skips. For '{A},{B}' the pieces are '', 'A},' and 'B}', which the next
                    // lines rebuild as '{A}' and '{B}'.
                    String[] markers = editAccidentItem.accidentList.mark_position.split("\\{");
                    for (int i = 1; i < markers.length; i++) {
                        JSONObject jsonObject = new JSONObject("{"+markers[i].replace("},", "}"));
                        // Coordinates arrive as strings. Non-numeric text throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        int xLeft = Integer.parseInt(jsonObject.getString("x_coord"));
                        int yTop = Integer.parseInt(jsonObject.getString("y_coord"));
                        String size = jsonObject.getString("icon");
                        LogApp.debug("AccidentDiagramTag", "BEFORE xLeft "+ xLeft+" / "+yTop+" / "+size);
                        // Every saved mark is converted for the shown view: pixel x = (stored x −
                        // view offset) × density + picture left + the s34p dimension. Example:
                        // Front, stored x 150, density 2, xLeft 40, s34p 20 px gives 40 × 2 + 40 +
                        // 20 = 140. setSizeImage then keeps only marks that land within the
                        // picture's width.
                        if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_frontSide)) && !isFrontAdded) {
                            addMark((int) (((xLeft - 110) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((yTop - 5) * density), size, xLeft, yTop);
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_leftSide)) && !isLeftAdded) {
                            addMark((int) ((xLeft * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) (yTop * density), size, xLeft, yTop);
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_backSide)) && !isBackAdded) {
                            addMark((int) (((xLeft - 263) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((yTop - 10) * density), size, xLeft, yTop);
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_rightSide)) && !isRightAdded) {
                            addMark((int) (((xLeft - 400) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((yTop - 5) * density), size, xLeft, yTop);
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_leftRightHead)) && !isHeadProfileAdded) {
                            addMark((int) (((xLeft - 530) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((yTop - 5) * density), size, xLeft, yTop);
                        } else if (editText.getText().toString().equals(context.getString(R.string.accidents_add_helper_frontBackHead)) && !isHeadFacetAdded) {
                            addMark((int) (((xLeft - 670) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((yTop - 10) * density), size, xLeft, yTop);
                        }
                    }
                    // Flags the shown view so that reopening it draws its saved marks only from
                    // its list and not again from JSON. A label outside these literal cases sets
                    // no flag, so its JSON marks are drawn again on each load.
                    switch (editText.getText().toString()) {
                        case "Left Side":
                            isLeftAdded = true;
                            break;
                        case "Front Side":
                            isFrontAdded = true;
                            break;
                        case "Back Side":
                            isBackAdded = true;
                            break;
                        case "Right Side":
                            isRightAdded = true;
                            break;
                        case "Front/Back Head":
                            isHeadFacetAdded = true;
                            break;
                        case "Left/Right Head":
                            isHeadProfileAdded = true;
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogApp.debug("AccidentDiagramTag", "e "+ e);
            }
        }
        // Entries use the form "<note>px;<y>px;<x>px;". Example: "30px;45px;150px;" gives size
        // "30", t "45" and xLeft "150", then addData(150, 45, "30", 150, 45). Only the list of the
        // shown view is read.
        if(arrayListFront.size() != 0 && editText.getText().toString().equals("Front Side")){
            for(int i = 0; i<arrayListFront.size(); i++){
                LogApp.debug("AccidentDiagramTag", "arrayListFront "+ arrayListFront.get(i));
                String size = arrayListFront.get(i).substring(0, arrayListFront.get(i).indexOf("px;"));
                String yTop = arrayListFront.get(i).substring(arrayListFront.get(i).indexOf("px;")+3);
                String t = yTop.substring(0, yTop.indexOf("px;"));
                String t2 = yTop.substring(yTop.indexOf("px;")+3);
                String xLeft = t2.substring(0, t2.indexOf("px;"));


                addData(Integer.parseInt(xLeft), Integer.parseInt(t), size, Integer.parseInt(xLeft), Integer.parseInt(t));
            }
        }
        if(arrayListBack.size() != 0 && editText.getText().toString().equals("Back Side")){
            for(int i = 0; i<arrayListBack.size(); i++){
                LogApp.debug("AccidentDiagramTag", "arrayListBack "+ arrayListBack.get(i));
                String size = arrayListBack.get(i).substring(0, arrayListBack.get(i).indexOf("px;"));
                String yTop = arrayListBack.get(i).substring(arrayListBack.get(i).indexOf("px;")+3);
                String t = yTop.substring(0, yTop.indexOf("px;"));
                String t2 = yTop.substring(yTop.indexOf("px;")+3);
                String xLeft = t2.substring(0, t2.indexOf("px;"));


                addData(Integer.parseInt(xLeft), Integer.parseInt(t), size, Integer.parseInt(xLeft), Integer.parseInt(t));
            }
        }
        if(arrayListLeft.size() != 0 && editText.getText().toString().equals("Left Side")){
            for(int i = 0; i<arrayListLeft.size(); i++){
                LogApp.debug("AccidentDiagramTag", "arrayListLeftItem "+ arrayListLeft.get(i));
                String size = arrayListLeft.get(i).substring(0, arrayListLeft.get(i).indexOf("px;"));
                String yTop = arrayListLeft.get(i).substring(arrayListLeft.get(i).indexOf("px;")+3);
                String t = yTop.substring(0, yTop.indexOf("px;"));
                String t2 = yTop.substring(yTop.indexOf("px;")+3);
                String xLeft = t2.substring(0, t2.indexOf("px;"));


                addData(Integer.parseInt(xLeft), Integer.parseInt(t), size, Integer.parseInt(xLeft), Integer.parseInt(t));
            }
        }
        if(arrayListRight.size() != 0 && editText.getText().toString().equals("Right Side")){
            for(int i = 0; i<arrayListRight.size(); i++){
                LogApp.debug("AccidentDiagramTag", "arrayListRight "+ arrayListRight.get(i));
                String size = arrayListRight.get(i).substring(0, arrayListRight.get(i).indexOf("px;"));
                String yTop = arrayListRight.get(i).substring(arrayListRight.get(i).indexOf("px;")+3);
                String t = yTop.substring(0, yTop.indexOf("px;"));
                String t2 = yTop.substring(yTop.indexOf("px;")+3);
                String xLeft = t2.substring(0, t2.indexOf("px;"));


                addData(Integer.parseInt(xLeft), Integer.parseInt(t), size, Integer.parseInt(xLeft), Integer.parseInt(t));
            }
        }
        if(arrayListHeadFacet.size() != 0 && editText.getText().toString().equals("Front/Back Head")){
            for(int i = 0; i<arrayListHeadFacet.size(); i++){
                LogApp.debug("AccidentDiagramTag", "arrayListHeadFacet "+ arrayListHeadFacet.get(i));
                String size = arrayListHeadFacet.get(i).substring(0, arrayListHeadFacet.get(i).indexOf("px;"));
                String yTop = arrayListHeadFacet.get(i).substring(arrayListHeadFacet.get(i).indexOf("px;")+3);
                String t = yTop.substring(0, yTop.indexOf("px;"));
                String t2 = yTop.substring(yTop.indexOf("px;")+3);
                String xLeft = t2.substring(0, t2.indexOf("px;"));


                addData(Integer.parseInt(xLeft), Integer.parseInt(t), size, Integer.parseInt(xLeft), Integer.parseInt(t));
            }
        }
        if(arrayListHeadProfile.size() != 0 && editText.getText().toString().equals("Left/Right Head")){
            for(int i = 0; i<arrayListHeadProfile.size(); i++){
                LogApp.debug("AccidentDiagramTag", "arrayListHeadProfile "+ arrayListHeadProfile.get(i));
                String size = arrayListHeadProfile.get(i).substring(0, arrayListHeadProfile.get(i).indexOf("px;"));
                String yTop = arrayListHeadProfile.get(i).substring(arrayListHeadProfile.get(i).indexOf("px;")+3);
                String t = yTop.substring(0, yTop.indexOf("px;"));
                String t2 = yTop.substring(yTop.indexOf("px;")+3);
                String xLeft = t2.substring(0, t2.indexOf("px;"));


                addData(Integer.parseInt(xLeft), Integer.parseInt(t), size, Integer.parseInt(xLeft), Integer.parseInt(t));
            }
        }
    }

    /**
     * Same conversion as getImageEdit, but for entries from the in-memory lists. getData adds the
     * offset, and this subtracts it again. For the head views, y is shifted back by the 5 or 10
     * that getData added.
     */
    private void addData(int x, int y, String size, int xLeft, int yTop){
        LogApp.debug("AccidentDiagramTag", "addData x "+x+" x "+y);
        // Example: Front, stored x 150, density 2, xLeft 40, s34p 20 px gives (150 − 105) × 2 + 40
        // + 20 = 150 pixels. Torso views use y × density unchanged.
        if(editText.getText().toString().equals("Front Side")){
            addMark((int) (((x - 105) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) (y * density), size, xLeft, yTop);
        }else if(editText.getText().toString().equals("Left Side")){
            addMark((int) ((x * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) (y * density), size, xLeft, yTop);
        }else if(editText.getText().toString().equals("Back Side")){
            addMark((int) (((x - 263) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) (y * density), size, xLeft, yTop);
        }else if(editText.getText().toString().equals("Right Side")){
            addMark((int) (((x - 400) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) (y * density), size, xLeft, yTop);
        }else if(editText.getText().toString().equals("Left/Right Head")){
            addMark((int) (((x - 530) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((y - 5) * density), size, xLeft, yTop);
        }else if(editText.getText().toString().equals("Front/Back Head")){
            addMark((int) (((x - 670) * density) + this.xLeft + context.getResources().getDimension(R.dimen.s34p)), (int) ((y - 10) * density), size, xLeft, yTop);
        }
    }

    /**
     * Picks the icon and its target size from the note by substring match. The first match wins,
     * so the order of the checks matters. Notes 50 to 22 use pic with the size6 dimension, and 29,
     * 25 and 21 use picX with sizeX1. A note containing none of these substrings draws nothing.
     */
    private void addMark(int x, int y, String size, int xLeft, int yTop) {
        LogApp.debug("AccidentDiagramTag", "AFTER addMark x " + x + " y " + y+" mark "+size);
        if (size.contains("50")) {
            setSizeImage(x, y, 50, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("46")) {
            setSizeImage(x, y, 46, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("42")) {
            setSizeImage(x, y, 42, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("38")) {
            setSizeImage(x, y, 38, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("34")) {
            setSizeImage(x, y, 34, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("30")) {
            setSizeImage(x, y, 30, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("26")) {
            setSizeImage(x, y, 26, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("22")) {
            setSizeImage(x, y, 22, pic, context.getResources().getDimensionPixelSize(R.dimen.size6), xLeft, yTop);
        } else if (size.contains("29")) {
            setSizeImage(x, y, 29, picX, context.getResources().getDimensionPixelSize(R.dimen.sizeX1), xLeft, yTop);
        } else if (size.contains("25")) {
            setSizeImage(x, y, 25, picX, context.getResources().getDimensionPixelSize(R.dimen.sizeX1), xLeft, yTop);
        } else if (size.contains("21")) {
            setSizeImage(x, y, 21, picX, context.getResources().getDimensionPixelSize(R.dimen.sizeX1), xLeft, yTop);
        }
    }

    /**
     * Adds a restored mark only when its pixel x lies within the picture's horizontal span; y is
     * not checked. Example: xLeft 40 and widthImage 200 accept x 140 and skip x 20. The copy
     * carries its note, its pixel size (size × density) and the stored x and y as tags, and it can
     * be long-pressed to drag.
     */
    private void setSizeImage(int x, int y, int size, ImageView pic, int sizeIM, int xLeft, int yTop){
        LogApp.debug("AccidentDiagramTag", "SIZE x "+x+" y "+y+" size "+size+" sizeIm "+sizeIM);
        if(x >= this.xLeft && x <= (this.xLeft + widthImage)) {
            LogApp.debug("AccidentDiagramTag", "Inside ");
            ImageView imageView = new ImageView(context);
            imageView.setTag(R.id.note, size);
            imageView.setTag((int) (size * density));
            imageView.setTag(R.id.x, xLeft);
            imageView.setTag(R.id.y, yTop);
            imageView.setImageDrawable(pic.getDrawable());
            imageView.setOnLongClickListener(v -> {
                isNewElement = false;
                v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v),
                        v, 0);
                return true;
            });
            // Layout size comes from the icon-type dimension, not from the size × density tag that
            // onDrag uses when a mark is moved.
            ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(sizeIM, sizeIM);
            imageView.setLayoutParams(newParams);
            imageView.setX(x);
            imageView.setY(y);
            rlFrame.addView(imageView);
            LogApp.debug("AccidentDiagramTag", "Visibility "+imageView.getVisibility());
            LogApp.debug("AccidentDiagramTag", "rlFrame Size "+rlFrame.getChildCount());
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                LogApp.debug("AccidentDiagramTag", "ACTION_DRAG_STARTED ");
                v.invalidate();
                return true;
            case DragEvent.ACTION_DROP:
                LogApp.debug("AccidentDiagramTag", "ACTION_DROP ");
                // Drop coordinates are relative to the frame, the same space as xLeft and yTop.
                float xFrame = event.getX();
                float yFrame = event.getY();
                View idObject = (View) event.getLocalState();
                // The centre must be at least half the mark's pixel size inside the picture
                // rectangle. Example: xLeft 40, width 200 and tag 60 accept x from 70 to 210. A
                // drop outside does nothing but still returns true.
                if(xFrame >= xLeft + (((int) idObject.getTag())/2) && xFrame <= ((xLeft + widthImage)- (((int) idObject.getTag())/2))
                        && yFrame >= yTop + (((int) idObject.getTag())/2) && yFrame <= ((yTop + height) - (((int) idObject.getTag())/2))) {
                    LogApp.debug("AccidentDiagramTag", "INSIDE ");
                    // A placed mark is detached and re-added centred on the drop point, using its
                    // measured width and height. Its x and y tags then hold drop / density as
                    // Float values.
                    if (!isNewElement) {
                        ViewGroup owner = (ViewGroup) idObject.getParent();
                        owner.removeView(idObject);
                        idObject.setX(xFrame - (idObject.getWidth() / 2));
                        idObject.setY(yFrame - (idObject.getHeight()/2));
                        idObject.setTag(R.id.x, xFrame / density);
                        idObject.setTag(R.id.y, yFrame / density);
                        LogApp.debug("Tag", "getXXX " + (xFrame - ((int) idObject.getTag()) / 2) + "getYYY " + (yFrame - ((int) idObject.getTag()) / 2));
                        RelativeLayout container = (RelativeLayout) v;
                        // Re-adding puts the mark last among the frame's children, after the
                        // picture, and sizes it to its pixel-size tag.
                        container.addView(idObject, (int) idObject.getTag(), (int) idObject.getTag());
                    } else {
                        LogApp.debug("ImTag", "Medical Tag - " + idObject.getTag(R.id.note) + " viewTAG " + idObject.getTag());
                        ImageView image = (ImageView) idObject;
                        ImageView imageView = new ImageView(context);
                        imageView.setTag(R.id.note, idObject.getTag(R.id.note));
                        imageView.setTag(idObject.getTag());
                        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                        imageView.setImageBitmap(bitmap);
                        imageView.setOnLongClickListener(v1 -> {
                            isNewElement = false;
                            v1.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v1),
                                    v1, 0);
                            // Runs after startDrag and restores the pixel size from the palette
                            // icon's current tag onto the moved mark.
                            v1.setTag(idObject.getTag());
                            return true;
                        });
                        imageView.setTag(R.id.x, xFrame / density);
                        imageView.setTag(R.id.y, yFrame / density);
                        LogApp.debug("ImTag", "getXXX " + (xFrame - ((int) idObject.getTag()) / 2) + "getYYY " + (yFrame - ((int) idObject.getTag()) / 2));
                        // Subtracting half the pixel size centres the new mark on the drop point.
                        imageView.setX(xFrame - ((int) idObject.getTag()) / 2);
                        imageView.setY(yFrame - ((int) idObject.getTag()) / 2);
                        RelativeLayout container = (RelativeLayout) v;
                        container.addView(imageView, (int) idObject.getTag(), (int) idObject.getTag());
                    }
                }
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                isFrame = true;
                LogApp.debug("AccidentDiagramTag", "ACTION_DRAG_ENTERED ");
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                LogApp.debug("AccidentDiagramTag", "ACTION_DRAG_EXITED ");
                isFrame = false;
                v.invalidate();
                return true;
            // When a placed mark's drag ends while isFrame is false, the mark is removed from its
            // parent, so dragging a mark off the frame deletes it. Any exception, such as a view
            // with no parent, is swallowed.
            case DragEvent.ACTION_DRAG_ENDED:
                LogApp.debug("ImTag", "ACTION_DRAG_ENDED "+event.getClipData());
                try {
                    if(!isFrame && !isNewElement) {
                        View draggedView = (View) event.getLocalState();
                        ViewGroup container = (ViewGroup) draggedView.getParent();
                        container.removeView(draggedView);
                    }
                } catch (Exception ignored) {}
                v.invalidate();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the marks of the shown side, read from the frame. With isTotal, it also returns the
     * marks of every other side, plus saved marks for views never opened. When the frame holds
     * only the outline, the shown side's list is emptied.
     */
    public ArrayList<String> getData(boolean isTotal){
        // Each mark is stored as "<note>px;<y>px;<x>px;"
        ArrayList<String> stringMarks = new ArrayList<>();
        LogApp.debug("AccidentDiagramTagData","LEFT SIZE BEFORE "+arrayListLeft.size());
        // With no frame yet, or an empty one, the list comes back empty and no view list is
        // cleared.
        if(rlFrame != null) {
            int size = rlFrame.getChildCount();
            LogApp.debug("ImTag", "size "+size);
            if(size > 0) {
                // The shown view's list is cleared whenever the frame has any child. Only the
                // item-click handler refills it, from the returned strings, so a getData(true)
                // call leaves that list empty.
                switch (editText.getText().toString()){
                    case "Left Side":
                        arrayListLeft.clear();
                        break;
                    case "Front Side":
                        arrayListFront.clear();
                        break;
                    case "Back Side":
                        arrayListBack.clear();
                        break;
                    case "Right Side":
                        arrayListRight.clear();
                        break;
                    case "Front/Back Head":
                        arrayListHeadFacet.clear();
                        break;
                    case "Left/Right Head":
                        arrayListHeadProfile.clear();
                        break;
                }
                // Index 0 is the picture, because every view change and Clear re-add it first, so
                // marks start at index 1.
                for (int i = 1; i < size; i++) {
                    LogApp.debug("AccidentDiagramTagData","note "+ rlFrame.getChildAt(i).getTag(R.id.note)+" getY "+rlFrame.getChildAt(i).getY()+" getX "+rlFrame.getChildAt(i).getX());
                    switch (editText.getText().toString()){
                        case "Left Side":
                            // Inverse of addData: y = round(Y / density), x = round((X − s34p −
                            // xLeft) / density) + the view offset. Example: Front, X 150, s34p 20
                            // px, xLeft 40, density 2 gives (150 − 20 − 40) / 2 + 105 = 150. Left
                            // Side adds no offset.
                            stringMarks.add(rlFrame.getChildAt(i).getTag(R.id.note)+"px;" + Math.round(rlFrame.getChildAt(i).getY() / density) + "px;" + Math.round((rlFrame.getChildAt(i).getX() - context.getResources().getDimension(R.dimen.s34p) - (xLeft)) / density) + "px;");
                            break;
                        case "Front Side":
                            stringMarks.add(rlFrame.getChildAt(i).getTag(R.id.note)+"px;" + Math.round(rlFrame.getChildAt(i).getY() / density ) + "px;" +  Math.round((rlFrame.getChildAt(i).getX() - context.getResources().getDimension(R.dimen.s34p) - (xLeft))/density + 105f) + "px;");
                            break;
                        case "Back Side":
                            stringMarks.add(rlFrame.getChildAt(i).getTag(R.id.note)+"px;" + Math.round(rlFrame.getChildAt(i).getY() / density) + "px;" + Math.round((rlFrame.getChildAt(i).getX() - context.getResources().getDimension(R.dimen.s34p) -(xLeft))/density + 263f) + "px;");
                            break;
                        case "Right Side":
                            stringMarks.add(rlFrame.getChildAt(i).getTag(R.id.note)+"px;" + Math.round(rlFrame.getChildAt(i).getY() / density  ) + "px;" + Math.round((rlFrame.getChildAt(i).getX() - context.getResources().getDimension(R.dimen.s34p) - (xLeft))/density + 400f)+"px;");
                            break;
                        case "Left/Right Head":
                            // The head views also add 5 or 10 to y, which addData subtracts again
                            // when the mark is redrawn.
                            stringMarks.add(rlFrame.getChildAt(i).getTag(R.id.note)+"px;" + (Math.round(rlFrame.getChildAt(i).getY() / density) + 5) + "px;" + Math.round((rlFrame.getChildAt(i).getX() - context.getResources().getDimension(R.dimen.s34p) - (xLeft))/density + 530) + "px;");
                            break;
                        case "Front/Back Head":
                            stringMarks.add(rlFrame.getChildAt(i).getTag(R.id.note)+"px;" + (Math.round(rlFrame.getChildAt(i).getY() / density) + 10) + "px;" + Math.round((rlFrame.getChildAt(i).getX() - context.getResources().getDimension(R.dimen.s34p) - (xLeft))/density + 670) + "px;");
                            break;
                    }
                }
                // Merges every view list into the result, skipping exact duplicates of strings
                // already present. The shown view's list was just cleared, so its marks come only
                // from the frame.
                if(isTotal){
                    if(arrayListBack.size() != 0){
                        for(int i = 0; i<arrayListBack.size(); i++){
                            if(!stringMarks.contains(arrayListBack.get(i))){
                                stringMarks.add(arrayListBack.get(i));
                            }
                        }
                    }
                    if(arrayListFront.size() != 0){
                        for(int i = 0; i<arrayListFront.size(); i++){
                            if(!stringMarks.contains(arrayListFront.get(i))){
                                stringMarks.add(arrayListFront.get(i));
                            }
                        }
                    }
                    if(arrayListLeft.size() != 0){
                        for(int i = 0; i<arrayListLeft.size(); i++){
                            if(!stringMarks.contains(arrayListLeft.get(i))){
                                stringMarks.add(arrayListLeft.get(i));
                            }
                        }
                    }
                    if(arrayListRight.size() != 0){
                        for(int i = 0; i<arrayListRight.size(); i++){
                            if(!stringMarks.contains(arrayListRight.get(i))){
                                stringMarks.add(arrayListRight.get(i));
                            }
                        }
                    }
                    if(arrayListHeadFacet.size() != 0){
                        for(int i = 0; i<arrayListHeadFacet.size(); i++){
                            if(!stringMarks.contains(arrayListHeadFacet.get(i))){
                                stringMarks.add(arrayListHeadFacet.get(i));
                            }
                        }
                    }
                    if(arrayListHeadProfile.size() != 0){
                        for(int i = 0; i<arrayListHeadProfile.size(); i++){
                            if(!stringMarks.contains(arrayListHeadProfile.get(i))){
                                stringMarks.add(arrayListHeadProfile.get(i));
                            }
                        }
                    }
                    // Adds saved JSON marks for views whose marks are not already covered, sorting
                    // them by stored x: up to 100 is Left, 101 to 262 Front, 263 to 400 Back, 401
                    // to 500 Right, 531 to 670 left/right head and 671 to 800 front/back head. An
                    // x in none of these ranges is dropped. Any "box" or "cross" text is stripped
                    // from the icon name. These adds do not check for duplicates, and a parse
                    // failure ends the loop silently.
                    if(!isCleared && editAccidentItem != null && editAccidentItem.accidentList != null && editAccidentItem.accidentList.mark_position != null){
                        try {
                            String[] markers = editAccidentItem.accidentList.mark_position.split("\\{");
                            for (int i = 1; i < markers.length; i++) {
                                LogApp.debug("ImTag", "markers[i] " + markers[i]);
                                JSONObject jsonObject = new JSONObject("{" + markers[i].replace("},", "}"));
                                int xLeft = Integer.parseInt(jsonObject.getString("x_coord"));
                                int yTop = Integer.parseInt(jsonObject.getString("y_coord"));
                                String note = jsonObject.getString("icon");
                                if(!isLeft && xLeft <= 100){
                                    if(note.contains("box")){
                                        note = note.replace("box","");
                                    }
                                    if(note.contains("cross")){
                                        note = note.replace("cross","");
                                    }
                                    stringMarks.add(note +"px;" + yTop + "px;" + xLeft + "px;");
                                }
                                if(!isFrontAdded && xLeft > 100 && xLeft < 263){
                                    if(note.contains("box")){
                                        note = note.replace("box","");
                                    }
                                    if(note.contains("cross")){
                                        note = note.replace("cross","");
                                    }
                                    stringMarks.add(note +"px;" + yTop + "px;" + xLeft + "px;");
                                }
                                if(!isBack && xLeft <= 400 && xLeft >= 263){
                                    if(note.contains("box")){
                                        note = note.replace("box","");
                                    }
                                    if(note.contains("cross")){
                                        note = note.replace("cross","");
                                    }
                                    stringMarks.add(note +"px;" + yTop + "px;" + xLeft + "px;");
                                }
                                if(!isRight && xLeft <= 500 && xLeft > 400){
                                    if(note.contains("box")){
                                        note = note.replace("box","");
                                    }
                                    if(note.contains("cross")){
                                        note = note.replace("cross","");
                                    }
                                    stringMarks.add(note +"px;" + yTop + "px;" + xLeft + "px;");
                                }
                                if(!isHeadProfile && xLeft <= 670 && xLeft > 530){
                                    if(note.contains("box")){
                                        note = note.replace("box","");
                                    }
                                    if(note.contains("cross")){
                                        note = note.replace("cross","");
                                    }
                                    stringMarks.add(note +"px;" + yTop + "px;" + xLeft + "px;");
                                }
                                if(!isHeadFacet && xLeft <= 800 && xLeft > 670){
                                    if(note.contains("box")){
                                        note = note.replace("box","");
                                    }
                                    if(note.contains("cross")){
                                        note = note.replace("cross","");
                                    }
                                    stringMarks.add(note +"px;" + yTop + "px;" + xLeft + "px;");
                                }
                            }
                        } catch (Exception ignored){}
                    }
                }
            }
        }
        LogApp.debug("AccidentDiagramTag","Left SIZE AFTER "+arrayListLeft.size());
        LogApp.debug("AccidentDiagramTag","Right SIZE AFTER "+arrayListRight.size());
        LogApp.debug("AccidentDiagramTag","Back SIZE AFTER "+arrayListBack.size());
        LogApp.debug("AccidentDiagramTag","Front SIZE AFTER "+arrayListFront.size());
        LogApp.debug("AccidentDiagramTag","Facet SIZE AFTER "+arrayListHeadFacet.size());
        LogApp.debug("AccidentDiagramTag","Profile SIZE AFTER "+arrayListHeadProfile.size());
        return stringMarks;
    }

    /**
     * Returns the checkbox state even when initView has hidden the box because a parent item
     * exists.
     */
    public boolean doSendParentsEmail() {
        return checkSendEmail.isChecked();
    }
}
