package watchlayout.builder;

import android.graphics.Bitmap;

import watchlayout.FaceLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a background and layers, bottom layer first, into a FaceLayout.
 */
public final class FaceLayoutBuilder {
    private Bitmap background;
    private final List<FaceLayout.Layer> layers = new ArrayList<>();

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    /** Adds a layer above those added before. */
    public void addLayer(FaceLayout.Layer layer) {
        layers.add(layer);
    }

    /** Builds the layout, resolving the layers' angle bindings. */
    public FaceLayout build() {
        // A copy, so later addLayer calls leave built layouts alone; each build resolves into a
        // fresh sink, and background stays null if never set.
        return new FaceLayout(background, new ArrayList<>(layers));
    }
}
