/*
 * Lists Bluetooth devices as cards showing name and address. A tapped card is reported to a
 * BtWrapperI listener by its adapter position, leaving the caller to look the device up in its own
 * list.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.BluetoothEntity;

import java.util.ArrayList;

public class BTWrapperAdapter extends RecyclerView.Adapter<BTWrapperAdapter.BtViewHolder> {
    private BtWrapperI listener;
    private ArrayList<BluetoothEntity> devices;

    public BTWrapperAdapter(ArrayList<BluetoothEntity> devices, BtWrapperI listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BtViewHolder holder, int position) {
        BluetoothEntity device = devices.get(position);
        // A device with no name shows as "Device " plus its position. For example, the third row
        // reads "Device 2".
        holder.nameText.setText(device.getName() == null ? "Device " + holder.getAdapterPosition() : device.getName());
        holder.addressText.setText(device.getAddress());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it matches the row's current place. The
                // listener is called without a null check, so one must be supplied.
                listener.onDeviceClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public BtViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bluetooth_wrapper_list, viewGroup, false);
        return new BTWrapperAdapter.BtViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class BtViewHolder extends RecyclerView.ViewHolder {
        View cardView;
        TextView nameText;
        TextView addressText;

        BtViewHolder(View v) {
            super(v);
            this.cardView = v.findViewById(R.id.cardView);
            this.nameText = v.findViewById(R.id.txtBluetoothName);
            this.addressText = v.findViewById(R.id.txtBluetoothAddress);
        }
    }

    /**
     * Receives the adapter position of the tapped device card.
     */
    public interface BtWrapperI {
        void onDeviceClicked(int position);
    }
}
