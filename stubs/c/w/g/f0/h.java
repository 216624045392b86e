/*
 * Stand-in for a class of the minified watch-face library (see c.w.g.u.e_2): the layers a face
 * draws.
 */
package c.w.g.f0;

public enum h {
    BASE,
    COMPLICATIONS,
    COMPLICATIONS_OVERLAY
}
