/*
 * Holds the validity flag and the list of validation results read from the JSON keys isValid and
 * validationResult.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UnlockBasketItemsResult {

  @Expose
  @SerializedName("isValid")
  private Boolean isValid;

  public Boolean getIsValid() {
    return isValid;
  }

  public List<ValidationResult> getValidationResult() {
    return validationResult;
  }

  public void setIsValid(Boolean isValid) {
    this.isValid = isValid;
  }

  public void setValidationResult(List<ValidationResult> validationResult) {
    this.validationResult = validationResult;
  }

  /**
   * Starts as an empty list when the object is created with new, while isValid has no default and
   * stays null until it is set.
   */
  @Expose
  @SerializedName("validationResult")
  private List<ValidationResult> validationResult = new ArrayList<>();
}
