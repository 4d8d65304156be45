/*
 * Holds one food entry as plain mutable state: an int row id, a tag UID string, a name, and long
 * values for creation, alarm date, alarm duration and last modification. Instances start empty,
 * are built from all seven values, or are copied from another item, then change through setters
 * that do no checks.
 */
package com.velreno.appdev.ServaAndroid.Models;

public class FoodItem {

    private int rowId;
    private String tagUID;

    private String name;
    private long dateOfCreation;
    private long alarmDate;
    private long alarmDuration;

    private long lastModified;

    /**
     * Leaves every field at its default: rowId and the long values at 0, tagUID and name null.
     */
    public FoodItem() {
    }

    /**
     * Copies all seven fields, so a later setter call on either object does not change the other;
     * a null argument throws NullPointerException at the first getter call.
     */
    public FoodItem(FoodItem foodItem) {

        this.rowId = foodItem.getRowId();
        tagUID = foodItem.getTagUID();
        this.name = foodItem.getName();
        this.dateOfCreation = foodItem.getDateOfCreation();
        this.alarmDate = foodItem.getAlarmDate();
        this.alarmDuration = foodItem.getAlarmDuration();
        this.lastModified = foodItem.getLastModified();
    }

    public FoodItem(int rowId, String tagUID, String name, long dateOfCreation, long alarmDate,long alarmDuration, long lastModified) {
        this.rowId = rowId;
        this.tagUID = tagUID;
        this.name = name;
        this.dateOfCreation = dateOfCreation;
        this.alarmDate = alarmDate;
        this.alarmDuration = alarmDuration;
        this.lastModified = lastModified;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(long dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public long getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(long alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getTagUID() {
        return tagUID;
    }

    public void setTagUID(String tagUID) {
        this.tagUID = tagUID;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getAlarmDuration() {
        return alarmDuration;
    }

    public void setAlarmDuration(long alarmDuration) {
        this.alarmDuration = alarmDuration;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, a null tagUID or name prints as null, and a comma
        // comes before the closing bracket.
        return "FoodItem ["
                +"rowId="+rowId+ ", "
                +"TagUID="+tagUID+", "
                +"name="+name+", "
                + "dateOfCreation="+ dateOfCreation+", "
                + "alarmDate="+ alarmDate+", "
                + "alarmDuration="+alarmDuration+", "
                + "lastModified="+lastModified+",]";
    }
}
