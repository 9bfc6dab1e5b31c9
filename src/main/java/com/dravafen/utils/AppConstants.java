package com.dravafen.utils;

public interface AppConstants {

    // id's for going into fragment from main activity
    // These can be any number but should be different for different screens
    int DASHBOARD_ITEM_ID = 0;
    /**
     * Each screen id must differ from the others so the target fragment can be told apart.
     */
    int CONTACT_US_ITEM_ID = 1;
    int INFO_ITEM_ID = 2;
    int SETTINGS_ITEM_ID = 3;

    // Notification ids
    int BACKGROUND_RUNNING_NOTIFICATION_ID = 100;
    /**
     * Kept apart from the background notification id so one does not replace the other.
     */
    int DEFAULT_NOTIFICATION_ID = 101;


    // intents
    String INTENT_TYPE_ID = "typeId";
    /**
     * The same text as the preference key name in SPUtils, but the stored key there gets a suffix.
     */
    String INTENT_IS_FIRST_TIME = "isFirstTime";


    // files
    String INFO_MODEL_NAME = "info.json";
}
