/*
 * A single-constant enum whose only value is NEW_SHIFT.
 */
package com.renvanor.mpos.entities;

public enum ShiftType {
    NEW_SHIFT
}
