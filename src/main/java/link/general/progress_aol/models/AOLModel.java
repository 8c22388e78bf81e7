package link.general.progress_aol.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The areas of learning of a region, read from the "data" of an asset (json/british,
 * json/british_old, json/scottish). Nesting: stage > type > tab > group > divider > item.
 * selectorStructures tells per stage which levels the selectors show and how they nest,
 * visibleStructureTypes which levels are shown at all, coels the characteristics of effective
 * learning (a title and its statements).
 */
public class AOLModel implements Serializable {

    /**
     * The top of the nesting. Each stage's elements are types, and so on down to items.
     */
    private List<AOLStageModel> structures;

    /**
     * Each annotated field takes a camelCase or a snake_case key, so both asset spellings parse.
     */
    @SerializedName(value = "selectorStructures", alternate = {"selector_structures"})
    private List<StructureModel> selectorStructures;

    @SerializedName(value = "visibleStructureTypes", alternate = {"visible_structure_types"})
    private List<VisibleStructureModel> visibleStructureTypes;

    /**
     * No alternate key: only "coels" fills this list.
     */
    private List<COELItemModel> coels;

    @SerializedName(value = "colorsOfMarksForProgressItems", alternate = {"colors_of_marks_for_progress_items"})
    private ColorsOfMarksModel colorsOfMarksForProgressItems;

    public List<AOLStageModel> getStructures() {
        return structures;
    }

    public List<StructureModel> getSelectorStructures() {
        return selectorStructures;
    }

    public List<VisibleStructureModel> getVisibleStructureTypes() {
        return visibleStructureTypes;
    }

    public List<COELItemModel> getCoels() {
        return coels;
    }

    public ColorsOfMarksModel getColorsOfMarksForProgressItems() {
        return colorsOfMarksForProgressItems;
    }

    /**
     * What every level has: its key (used in paths such as "stage/type/tab"), titles, colour and
     * icon.
     */
    public static class AOLBaseModel implements Serializable {
        /**
         * key and type have no alternate keys. Fields absent from the asset stay null (false for
         * booleans).
         */
        private String key;
        private String title;

        /**
         * When showAge grouping is on, this is the age-band label the items are grouped under.
         */
        @SerializedName(value = "titleShort", alternate = {"title_short"})
        private String titleShort;

        private String color;
        private String icon;

        /**
         * The level: "stage", "type", "tab", "group", "divider" or "item".
         */
        private String type;

        /**
         * Gson uses this constructor, then fills the fields from the asset.
         */
        public AOLBaseModel() {
        }

        /**
         * Builds an entry in code; titleShort, icon and type stay null.
         */
        public AOLBaseModel(String key, String title, String color) {
            this.key = key;
            this.title = title;
            this.color = color;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleShort() {
            return titleShort;
        }

        public String getColor() {
            return color;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Every level keeps its children under "elements". The list's element type fixes what the next
     * level is.
     */
    public static class AOLStageModel extends AOLBaseModel {
        private List<AOLTypeModel> elements;

        public List<AOLTypeModel> getElements() {
            return elements;
        }
    }

    public static class AOLTypeModel extends AOLBaseModel {
        private List<AOLTabModel> elements;

        public List<AOLTabModel> getElements() {
            return elements;
        }
    }

    public static class AOLTabModel extends AOLBaseModel {
        private List<AOLGroupModel> elements;

        public List<AOLGroupModel> getElements() {
            return elements;
        }
    }

    public static class AOLGroupModel extends AOLBaseModel {
        private List<AOLDividerModel> elements;

        public List<AOLDividerModel> getElements() {
            return elements;
        }
    }

    public static class AOLDividerModel extends AOLBaseModel {
        private List<AOLItemModel> elements;
        /**
         * False when the asset omits it.
         */
        private boolean expandable;

        public List<AOLItemModel> getElements() {
            return elements;
        }

        public boolean isExpandable() {
            return expandable;
        }
    }

    /**
     * One statement; ages is the age range in months [from, to].
     */
    public static class AOLItemModel extends AOLBaseModel {
        /**
         * Two entries, from and to in months: [8, 20] covers ages 8 to 20 months. Null when the
         * asset has no ages.
         */
        private List<Integer> ages;

        @SerializedName(value = "showAge", alternate = {"show_age"})
        private boolean showAge;

        /**
         * Any of the three key spellings fills it; absent means false.
         */
        @SerializedName(value = "checkpoint", alternate = {"is_checkpoint", "isCheckpoint"})
        private boolean checkpoint;

        /**
         * An example next step for this statement, offered when a next step is written.
         */
        @SerializedName(value = "nextStepSample", alternate = {"next_step_sample", "sample"})
        private String nextStepSample;

        /**
         * Not from the asset: whether the user ticked this statement on a screen.
         */
        private boolean checked;

        /**
         * checked starts false for every item, parsed or built.
         */
        public AOLItemModel() {
        }

        /** The colour may come from an AOLObject that carries none; its caller reads it back as non-null. */
        public AOLItemModel(String key, String title, String color) {
            super(key, title, color == null ? "" : color);
        }

        public List<Integer> getAges() {
            return ages;
        }

        public boolean isShowAge() {
            return showAge;
        }

        public boolean isCheckpoint() {
            return checkpoint;
        }

        public String getNextStepSample() {
            return nextStepSample;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * The selector levels of one stage (by its key).
     */
    public static class StructureModel implements Serializable {
        private String stage;
        private List<StructureModelInner> structure;

        public String getStage() {
            return stage;
        }

        public List<StructureModelInner> getStructure() {
            return structure;
        }
    }

    /**
     * One selector level: type is "stage", "type", "tab", "group" or "divider"; nestedType the
     * level shown inside it, if any.
     */
    public static class StructureModelInner implements Serializable {
        private String type;

        /**
         * Null at a level that nests nothing.
         */
        @SerializedName(value = "nestedType", alternate = {"nested_type"})
        private String nestedType;

        /**
         * Items at this level are grouped under their age band (titleShort).
         */
        @SerializedName(value = "showAge", alternate = {"show_age"})
        private boolean showAge;

        public String getType() {
            return type;
        }

        public String getNestedType() {
            return nestedType;
        }

        public boolean isShowAge() {
            return showAge;
        }
    }

    /**
     * stage is matched against a stage key. A level type not in types is not shown for that stage.
     */
    public static class VisibleStructureModel implements Serializable {
        private String stage;
        private List<String> types;

        public String getStage() {
            return stage;
        }

        public List<String> getTypes() {
            return types;
        }
    }

    /**
     * Colours (#rrggbb) that mark a statement as achieved, having notes or having next steps.
     */
    public static class ColorsOfMarksModel implements Serializable {
        /**
         * Each colour is null when the asset gives none for that mark.
         */
        private String achieved;

        @SerializedName(value = "hasNotes", alternate = {"has_notes"})
        private String hasNotes;

        @SerializedName(value = "hasNextSteps", alternate = {"has_next_steps"})
        private String hasNextSteps;

        public String getAchieved() {
            return achieved;
        }

        public String getHasNotes() {
            return hasNotes;
        }

        public String getHasNextSteps() {
            return hasNextSteps;
        }
    }

    /**
     * A characteristic of effective learning: title is its heading, items its statements in order.
     */
    public static class COELItemModel implements Serializable {
        private String title;
        private List<String> items;

        public String getTitle() {
            return title;
        }

        public List<String> getItems() {
            return items;
        }
    }
}
