/*
 * Carries one offer-wall task as eleven String fields so it can pass between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. CREATOR is the entry point Android uses to rebuild instances. The
 * no-argument constructor plus the setters serve code that builds the object directly.
 */
package com.cw.jifenwall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable offer-wall task built from one row of the wall's list; every field is kept as text.
 * tasks holds the JSON array of extra steps.
 */
public class WallTaskVO implements Parcelable {
    private String icon;
    private String text;
    private String name;
    private String task_count;
    private String number;
    private String size;
    private String tasks;
    private String thumbnail;
    private String total_number;
    private String task_id;
    private String task_type;

    public WallTaskVO() {  }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected WallTaskVO(Parcel in) {
        // Parcel strings carry no names, so each read takes the next value in sequence. Moving or
        // adding a field here without the same change in writeToParcel shifts every later field;
        // for example, swapping text and name would show the name as the text.
        icon = in.readString();
        text = in.readString();
        name = in.readString();
        task_count = in.readString();
        number = in.readString();
        size = in.readString();
        tasks = in.readString();
        thumbnail = in.readString();
        total_number = in.readString();
        task_id = in.readString();
        task_type = in.readString();
    }

    /**
     * Parcelable requires a public static CREATOR field. Without it, rebuilding this class from an
     * Intent or Bundle fails.
     */
    public static final Creator<WallTaskVO> CREATOR = new Creator<WallTaskVO>() {
        @Override
        public WallTaskVO createFromParcel(Parcel in) {
            return new WallTaskVO(in);
        }

        @Override
        public WallTaskVO[] newArray(int size) {
            // Only allocates the array; the Parcelable machinery fills it.
            return new WallTaskVO[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_count() {
        return task_count;
    }

    public void setTask_count(String task_count) {
        this.task_count = task_count;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTasks() {
        return tasks;
    }

    public void setTasks(String tasks) {
        this.tasks = tasks;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTotal_number() {
        return total_number;
    }

    public void setTotal_number(String total_number) {
        this.total_number = total_number;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor exactly. writeString and readString
        // also carry null, so unset fields survive the round trip as null.
        parcel.writeString(icon);
        parcel.writeString(text);
        parcel.writeString(name);
        parcel.writeString(task_count);
        parcel.writeString(number);
        parcel.writeString(size);
        parcel.writeString(tasks);
        parcel.writeString(thumbnail);
        parcel.writeString(total_number);
        parcel.writeString(task_id);
        parcel.writeString(task_type);
    }
}
