package com.samsung.android.watch.watchface.data;

import watchface.data.Model;
import watchface.data.StatusKey;

/**
 * Stand-in for the maker's health service model, which cannot be had here. It holds the ongoing
 * activity status ("walking", "running", "inactive", ..., "none" until told) and is fed through
 * setOngoingStatus by whatever stands for the health service: a test, or the start runner.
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
