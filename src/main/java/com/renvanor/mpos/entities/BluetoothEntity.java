/*
 * A Bluetooth device as a name and address pair; the address is fixed at construction while the
 * name can be changed later.
 */
package com.renvanor.mpos.entities;

import java.io.Serializable;

public class BluetoothEntity implements Serializable {

    private String name;

    private String address;

    public BluetoothEntity(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }
}
