/*
 * PageNumberTable stores the ordinals 0, 1 and 2 as plain ints, so the order of the constants
 * matters.
 */
package com.renvanor.mpos.entities;

/**
 * Kind of dashboard page. Pages are sorted by ordinal, so ordinary pages come first, then the
 * virtual page, then the grouped page.
 */
public enum PageType {
    ORDINAL, VIRTUAL, GROUPED
}
