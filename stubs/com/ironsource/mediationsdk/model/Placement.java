/*
 * Stand-in for the IronSource ad network's placement: its name only.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mPlacementName;

    public Placement(String placementName) {
        mPlacementName = placementName;
    }

    @Override
    public String toString() {
        return mPlacementName;
    }
}
