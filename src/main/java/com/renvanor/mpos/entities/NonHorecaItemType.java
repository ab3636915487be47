/*
 * Gson reads and writes these constants by name, so renaming one changes the JSON it accepts.
 */
package com.renvanor.mpos.entities;

/**
 * Kind of a sale line that is not a plain article.
 */
public enum NonHorecaItemType {
    EXHIBITION_TYPE, CULTURE_EVENT_TYPE, LETTING_TYPE, ACTIVITY_REGISTRATION_TYPE, OTHER
}
