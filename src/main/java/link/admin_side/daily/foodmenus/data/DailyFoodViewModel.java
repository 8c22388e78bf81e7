/*
 * Holds a parsed meal-planning reply: a list of children plus a plan whose "week_plan" object
 * carries the menu's identifiers, title and a seven-day menu. Field names match the JSON keys
 * directly except where @SerializedName maps them, so week_plan fills weekPlan and day_1 through
 * day_7 fill monday through sunday. Most getters return the stored value unchanged, but the title
 * and child-name getters pass it through WordUtils.capitalize, so display text is capitalized
 * however it arrived. Setters store values as given.
 */
package link.admin_side.daily.foodmenus.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class DailyFoodViewModel {

	/**
	 * Children the menu view relates to; null until set or filled from the "children" key.
	 */
	private List<DailyFoodViewChild> children;
	private DailyFoodViewWeek plan;

	public List<DailyFoodViewChild> getChildren() {
		return children;
	}

	public void setChildren(List<DailyFoodViewChild> children) {
		this.children = children;
	}

	public DailyFoodViewWeek getPlan() {
		return plan;
	}

	public void setPlan(DailyFoodViewWeek plan) {
		this.plan = plan;
	}

	/**
	 * Wrapper for a JSON object whose only mapped member sits under "week_plan".
	 */
	public static class DailyFoodViewWeek {

		@SerializedName("week_plan")
		private DailyFoodViewInfo weekPlan;

		public DailyFoodViewInfo getWeekPlan() {
			return weekPlan;
		}

		public void setWeekPlan(DailyFoodViewInfo weekPlan) {
			this.weekPlan = weekPlan;
		}

	}

	/**
	 * Header of one weekly plan plus its days; every value except days is kept as a String, so ids
	 * and dates stay in the text form the server sent.
	 */
	public static class DailyFoodViewInfo {
		private String id;
		private String date;
		private String week;
		private String chid;
		private String title;
		private String aid;
		private String published;
		private String diary;
		private String ordering;
		private String observation;
		/**
		 * Filled from the "days" key; null if the reply has none.
		 */
		private DailyFoodWeekMenu days;

		public DailyFoodWeekMenu getDays() {
			return days;
		}

		public void setDays(DailyFoodWeekMenu days) {
			this.days = days;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getChid() {
			return chid;
		}

		public void setChid(String chid) {
			this.chid = chid;
		}

		/**
		 * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
		 * leaves the rest as is, e.g. "lunch menu" gives "Lunch Menu"; a null title returns null.
		 */
		public String getTitle() {
			return WordUtils.capitalize(title);
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}


	}
	/**
	 * Maps the keys day_1 to day_7 onto weekday fields, with day_1 as Monday; a key absent from
	 * the JSON leaves that day null. Each day reuses the DailyFoodWeekDay type from
	 * DailyFoodOverviewModel.
	 */
	public class DailyFoodWeekMenu {

		@SerializedName("day_1")
		private DailyFoodOverviewModel.DailyFoodWeekDay monday;
		@SerializedName("day_2")
		private DailyFoodOverviewModel.DailyFoodWeekDay tuesday;
		@SerializedName("day_3")
		private DailyFoodOverviewModel.DailyFoodWeekDay wednesday;
		@SerializedName("day_4")
		private DailyFoodOverviewModel.DailyFoodWeekDay thursday;
		@SerializedName("day_5")
		private DailyFoodOverviewModel.DailyFoodWeekDay friday;
		@SerializedName("day_6")
		private DailyFoodOverviewModel.DailyFoodWeekDay saturday;
		@SerializedName("day_7")
		private DailyFoodOverviewModel.DailyFoodWeekDay sunday;

		public DailyFoodOverviewModel.DailyFoodWeekDay getMonday() {
			return monday;
		}

		public void setMonday(DailyFoodOverviewModel.DailyFoodWeekDay monday) {
			this.monday = monday;
		}

		public DailyFoodOverviewModel.DailyFoodWeekDay getTuesday() {
			return tuesday;
		}

		public void setTuesday(DailyFoodOverviewModel.DailyFoodWeekDay tuesday) {
			this.tuesday = tuesday;
		}

		public DailyFoodOverviewModel.DailyFoodWeekDay getWednesday() {
			return wednesday;
		}

		public void setWednesday(DailyFoodOverviewModel.DailyFoodWeekDay wednesday) {
			this.wednesday = wednesday;
		}

		public DailyFoodOverviewModel.DailyFoodWeekDay getThursday() {
			return thursday;
		}

		public void setThursday(DailyFoodOverviewModel.DailyFoodWeekDay thursday) {
			this.thursday = thursday;
		}

		public DailyFoodOverviewModel.DailyFoodWeekDay getFriday() {
			return friday;
		}

		public void setFriday(DailyFoodOverviewModel.DailyFoodWeekDay friday) {
			this.friday = friday;
		}

		public DailyFoodOverviewModel.DailyFoodWeekDay getSaturday() {
			return saturday;
		}

		public void setSaturday(DailyFoodOverviewModel.DailyFoodWeekDay saturday) {
			this.saturday = saturday;
		}

		public DailyFoodOverviewModel.DailyFoodWeekDay getSunday() {
			return sunday;
		}

		public void setSunday(DailyFoodOverviewModel.DailyFoodWeekDay sunday) {
			this.sunday = sunday;
		}

	}

	/**
	 * One child row; its snake_case field names equal the JSON keys, so no annotations are needed.
	 */
	public static class DailyFoodViewChild {
		private String child_id;
		private String first_name;
		private String last_name;
		private String room_id;
		private String room_name;

		public String getChild_id() {
			return child_id;
		}

		public void setChild_id(String child_id) {
			this.child_id = child_id;
		}

		/**
		 * Capitalized like the plan title, e.g. "anna maria" returns "Anna Maria"; the stored
		 * value is untouched, so setting a name and reading it back may not give the same text.
		 */
		public String getFirst_name() {
			return WordUtils.capitalize(first_name);
		}

		public void setFirst_name(String first_name) {
			this.first_name = first_name;
		}

		public String getLast_name() {
			return WordUtils.capitalize(last_name);
		}

		public void setLast_name(String last_name) {
			this.last_name = last_name;
		}

		public String getRoom_id() {
			return room_id;
		}

		public void setRoom_id(String room_id) {
			this.room_id = room_id;
		}

		public String getRoom_name() {
			return room_name;
		}

		public void setRoom_name(String room_name) {
			this.room_name = room_name;
		}
	}

}
