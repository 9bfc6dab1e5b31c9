package com.dravafen.infomodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravafen.utils.SPUtils;

/**
 * One type of info.json: its sheet (type), the key a notification names it by (typeId) and its
 * Gujarati and Hindi names.
 */
public class Item implements Parcelable {

    private int id;
    private String type;
    private String typeId;
    private String name;
    private String nameHi;

    /**
     * Fields must be read in the same order writeToParcel writes them: id, type, typeId, name,
     * nameHi.
     */
    protected Item(Parcel in) {
        id = in.readInt();
        type = in.readString();
        typeId = in.readString();
        name = in.readString();
        nameHi = in.readString();
    }

    /**
     * Parcelable requires this; an Item passed in a Bundle is rebuilt through it.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * The Gujarati name for "gu", else the Hindi one, as the list screens choose for Data.
     */
    public String getName(Context context) {
        // Case is ignored, and any other saved language, English included, gets nameHi.
        return SPUtils.getLanguage(context).equalsIgnoreCase(SPUtils.LANGUAGE_GUJARATI) ? name : nameHi;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(typeId);
        dest.writeString(name);
        dest.writeString(nameHi);
    }
}
