/*
 * Holds a list of BuShouContainer groups as one Serializable object. The declared type is
 * ArrayList, which is itself Serializable.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bushou;

import java.io.Serializable;
import java.util.ArrayList;

public class BuShouSerializableModel implements Serializable {


    public ArrayList<BuShouContainer> buShouContainers;

    public ArrayList<BuShouContainer> getBuShouContainers() {
        return buShouContainers;
    }

    public void setBuShouContainers(ArrayList<BuShouContainer> buShouContainers) {
        this.buShouContainers = buShouContainers;
    }
}
