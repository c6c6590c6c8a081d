package com.ironsource.mediationsdk.model;

/**
 * Stand-in for ironSource's placement: its name.
 */
public class Placement {
    /**
     * Holds only the name; ironSource's real Placement also carries a reward name and amount.
     */
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
