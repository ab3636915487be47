/*
 * Maps the two line types to their wire strings, "Item" and "3", with lookups in both directions.
 */
package com.renvanor.mpos.entities;

public enum TableSaleType {
  ITEM("Item"),
  TEXT("3");

  private String value;

  TableSaleType(String value) {
    this.value = value;
  }

  /**
   * Compares against the decimal text of abbr, so 3 yields TEXT and every other number yields
   * null.
   */
  public static TableSaleType findByAbbr(int abbr) {
    for (TableSaleType v : values()) {
      if (v.value.equals(String.valueOf(abbr))) {
        return v;
      }
    }
    return null;
  }

  /**
   * A null argument yields TEXT's "3".
   */
  public static String findByAbbr(TableSaleType whatever) {
    for (TableSaleType tst : values()) {
      if (tst == whatever) {
        return tst.value;
      }
    }
    return TableSaleType.TEXT.value;
  }
}
