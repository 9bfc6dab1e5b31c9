/*
 * Room entity for one downloaded row, with a getter and setter for each column that Room uses to
 * read and write it.
 */
package com.dravafen.db.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One sheet row; Gson fills it by column name, and primaryId (id + the item's id x 1000) keeps
 * rows of different types apart.
 */
@Entity
public class Data {

    @PrimaryKey
    private int primaryId;
    /**
     * The row's own id within its type; getLiveDataByType orders by it.
     */
    private int id;
    private String name;
    private String nameHi;
    private String data;
    private String dataHi;
    /**
     * This is the value getLiveDataByType filters on.
     */
    private String type;
    private String youtubeLink;

    public int getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameHi() {
        return nameHi;
    }

    public void setNameHi(String nameHi) {
        this.nameHi = nameHi;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataHi() {
        return dataHi;
    }

    public void setDataHi(String dataHi) {
        this.dataHi = dataHi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }
}
