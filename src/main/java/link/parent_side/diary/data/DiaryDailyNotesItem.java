/*
 * Holds one daily note from the diary response, mapped by Gson from JSON keys. It carries the
 * note's id, title, text and timestamp, a user id, the child it is for, the list of children it
 * covers, a master note id and a pending flag.
 */
package link.parent_side.diary.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiaryDailyNotesItem {

	/**
	 * Kept as the raw string from the response, and nothing here parses it.
	 */
	@SerializedName("datetime")
	private String datetime;

	/**
	 * Ids arrive here as strings while childId is an int, so matching a child against this list
	 * needs a conversion, e.g. childId 42 must be compared with "42".
	 */
	@SerializedName("childrenIds")
	private List<String> childrenIds;

	@SerializedName("id")
	private int id;

	@SerializedName("text")
	private String text;

	/**
	 * An int, so a missing masterNoteId reads as 0.
	 */
	@SerializedName("masterNoteId")
	private int masterNoteId;

	@SerializedName("childId")
	private int childId;

	@SerializedName("title")
	private String title;

	@SerializedName("isPending")
	private boolean isPending;

	@SerializedName("userId")
	private int userId;

	public void setDatetime(String datetime){
		this.datetime = datetime;
	}

	public String getDatetime(){
		return datetime;
	}

	public void setChildrenIds(List<String> childrenIds){
		this.childrenIds = childrenIds;
	}

	public List<String> getChildrenIds(){
		return childrenIds;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return text;
	}

	public void setMasterNoteId(int masterNoteId){
		this.masterNoteId = masterNoteId;
	}

	public int getMasterNoteId(){
		return masterNoteId;
	}

	public void setChildId(int childId){
		this.childId = childId;
	}

	public int getChildId(){
		return childId;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setIsPending(boolean isPending){
		this.isPending = isPending;
	}

	public boolean isIsPending(){
		return isPending;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public int getUserId(){
		return userId;
	}

	/**
	 * The label printed is DailyNotesItem rather than the class name, which matters when searching
	 * logs.
	 */
	@Override
 	public String toString(){
		return 
			"DailyNotesItem{" + 
			"datetime = '" + datetime + '\'' + 
			",childrenIds = '" + childrenIds + '\'' + 
			",id = '" + id + '\'' + 
			",text = '" + text + '\'' + 
			",masterNoteId = '" + masterNoteId + '\'' + 
			",childId = '" + childId + '\'' + 
			",title = '" + title + '\'' + 
			",isPending = '" + isPending + '\'' + 
			",userId = '" + userId + '\'' + 
			"}";
		}
}
