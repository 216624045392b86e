/*
 * Stand-in for the maker's health service model, which cannot be had here: it holds the ongoing
 * activity status that the device side (a test, or the start) sets.
 */
package com.samsung.android.watch.watchface.data;

import watchface.data.Model;
import watchface.data.StatusKey;

/**
 * The ongoing activity status: "walking", "running", "inactive", ..., and "none" until told.
 */
public class ModelHealth extends Model {

    public ModelHealth() {
        super(StatusKey.HEALTH_ONGOING_VALUE, "none");
    }

    public String getOngoingStatus() {
        return (String) value;
    }

    public void setOngoingStatus(String status) {
        update(status);
    }

    @Override
    protected void start() {
    }

    @Override
    protected void stop() {
    }
}
