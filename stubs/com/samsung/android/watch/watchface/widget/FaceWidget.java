/*
 * Stand-in for the maker's watch-face widget library, which is not published. It is written from
 * its callers in this project: a tree of widgets with geometry, scale, visibility and colour, drawn
 * onto a Canvas, with invalidation up to the root, tap dispatch and resource-ready listeners.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A node of the widget tree. Children are drawn in the order they were added, each in its parent's
 * coordinates, moved by its position and scaled about its own top-left corner.
 */
public class FaceWidget {

    public interface ResourceReadyListener {
        void onResourceReady(FaceWidget widget);
    }

    private static int lastId = 0;

    private final int id = ++lastId;
    private final ArrayList<FaceWidget> children = new ArrayList<>();
    private final ArrayList<ResourceReadyListener> resourceReadyListeners = new ArrayList<>();
    private FaceWidget parent = null;
    private int x, y, width, height;
    private float scale = 1.0f;
    private boolean visible = true;
    /** Whether this widget's own resources are loaded; subclasses that load clear it until then. */
    protected boolean resourceReady = true;
    protected int color = 0;

    public int getId() {
        return id;
    }

    public void setGeometry(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        invalidate();
    }

    public Rect getGeometry() {
        return new Rect(x, y, x + width, y + height);
    }

    public void setPosition(int x, int y) {
        setGeometry(x, y, width, height);
    }

    public void setSize(int width, int height) {
        setGeometry(x, y, width, height);
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void add(FaceWidget child) {
        child.unparent();
        child.parent = this;
        children.add(child);
        invalidate();
    }

    public void remove(FaceWidget child) {
        if (children.remove(child)) {
            child.parent = null;
            invalidate();
            // Taking away a widget that was still loading may leave the rest of the tree ready.
            if (!child.q()) {
                z();
            }
        }
    }

    public void unparent() {
        if (parent != null) {
            parent.remove(this);
        }
    }

    /** Moves this widget in its parent's drawing order to just above the given sibling. */
    public void moveAbove(FaceWidget sibling) {
        if (parent == null || sibling.parent != parent) {
            return;
        }
        parent.children.remove(this);
        parent.children.add(parent.children.indexOf(sibling) + 1, this);
        invalidate();
    }

    /** Asks for a redraw; the request travels up to the root, which tells its host. */
    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    public void addResourceReadyListener(ResourceReadyListener listener) {
        if (!resourceReadyListeners.contains(listener)) {
            resourceReadyListeners.add(listener);
        }
    }

    public void deleteResourceReadyListener(ResourceReadyListener listener) {
        resourceReadyListeners.remove(listener);
    }

    public boolean isResourceReady() {
        return resourceReady;
    }

    /** Ready including children. */
    public boolean q() {
        if (!resourceReady) {
            return false;
        }
        for (FaceWidget child : children) {
            if (!child.q()) {
                return false;
            }
        }
        return true;
    }

    /** Tells the resource-ready listeners; a listener may remove itself while told. */
    public void r() {
        for (ResourceReadyListener listener : new ArrayList<>(resourceReadyListeners)) {
            listener.onResourceReady(this);
        }
    }

    /** A child (or this widget) became ready: once the whole subtree is, tell and go up. */
    public void z() {
        if (q()) {
            r();
            if (parent != null) {
                parent.z();
            }
        }
    }

    /** Called by a subclass when its own resources have loaded. */
    protected void onResourceLoaded() {
        resourceReady = true;
        z();
    }

    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        u(canvas);
        for (FaceWidget child : new ArrayList<>(children)) {
            child.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    /** Draws this widget alone, in its own coordinates. */
    public void u(Canvas canvas) {
    }

    /**
     * Hands a tap, in this widget's parent's coordinates, to the topmost visible child under it,
     * then to this widget. Returns whether a widget took it.
     */
    public boolean onTapCommand(int type, int x, int y, long eventTime) {
        int localX = (int) ((x - this.x) / scale);
        int localY = (int) ((y - this.y) / scale);
        for (int i = children.size() - 1; i >= 0; i--) {
            FaceWidget child = children.get(i);
            if (child.visible && child.getGeometry().contains(localX, localY)
                    && child.onTapCommand(type, localX, localY, eventTime)) {
                return true;
            }
        }
        return onTap(type, localX, localY, eventTime);
    }

    /** A tap on this widget, in its own coordinates; widgets that take taps override it. */
    public boolean onTap(int type, int x, int y, long eventTime) {
        return false;
    }
}
