package com.renvanor.mpos.adapters;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is kept as item positions. Only selected positions are stored, because deselecting
 * deletes the key.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private SparseBooleanArray selectedPositions;

  public SelectableAdapter(){
    super();
    selectedPositions = new SparseBooleanArray();
  }

  // Returns the selected item positions
  public List<Integer> getSelectedItems(){

    // SparseBooleanArray keeps keys sorted, so positions come out in ascending order.
    List<Integer> itemsSelected = new ArrayList<>(selectedPositions.size());
    for (int i = 0; i < selectedPositions.size(); i++){
      itemsSelected.add(selectedPositions.keyAt(i));
    }

    return itemsSelected;
  }

  // Toggle the selection status of the item at a given position
  public void toggleSelection(int position){
    if (selectedPositions.get(position, false)){
      selectedPositions.delete(position);
    }else{
      selectedPositions.put(position, true);
    }

    notifyItemChanged(position);
  }

  // Check the selection status of the item at a given position
  public boolean isSelected(int position){
    // Rebuilds the full list of selected positions on every call.
    return getSelectedItems().contains(position);
  }

  // Put the item at a given position as "selected"
  public void select(int position){
    // Unlike toggleSelection, this does not notify, so the row shows the change only when it is
    // next bound.
    selectedPositions.put(position, true);
  }
}
