package com.dravafen.infomodel;

import java.util.List;

/**
 * assets/info.json: the spreadsheet that holds the sheets, and one item per sheet.
 */
public class InfoModel {

    private String spreadsheetId;
    private List<Item> items;

    public String getSpreadsheetId() {
        return spreadsheetId;
    }

    /**
     * This returns the stored list, not a copy.
     */
    public List<Item> getItems() {
        return items;
    }
}
