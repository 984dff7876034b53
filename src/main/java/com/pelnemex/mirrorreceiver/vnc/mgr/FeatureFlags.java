/*
 * A process-wide singleton that holds four boolean flags, all false at first. The nested holder
 * class creates the single instance on the first getInstance call, and only the active flag has a
 * setter.
 */
package com.pelnemex.mirrorreceiver.vnc.mgr;

public class FeatureFlags {

    private abstract static class FeatureFlagsHolder {
        private static final FeatureFlags instance = new FeatureFlags();
    }

    public static FeatureFlags getInstance() {
        return FeatureFlagsHolder.instance;
    }

    private boolean enabled = false;
    private boolean paused = false;
    private boolean active = false;
    private boolean locked = false;

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    private FeatureFlags() {}
}
