/*
 * Stand-in for a class of the minified watch-face library (see c.w.g.u.e_2): a resource set over
 * its descriptor.
 */
package c.w.g.f0;

public class a {
    public final d_2 descriptor;

    public a(d_2 descriptor) {
        this.descriptor = descriptor;
    }
}
