/*
 * Stand-in for a class of the minified watch-face library that the face is built on, which is not
 * published: the host's tap entry point (type, x, y), which WatchFace implements.
 */
package c.w.g.u;

public interface e_2 {
    void a(int type, int x, int y);
}
