/*
 * Stand-in for a class of the minified watch-face library (see c.w.g.u.e_2): the face's bundle, a
 * list of entries and the resource set they draw on.
 */
package c.w.g;

import java.util.List;

public class f_2 {
    public final List<?> entries;
    public final c.w.g.f0.a resourceSet;

    public f_2(List<?> entries, c.w.g.f0.a resourceSet) {
        this.entries = entries;
        this.resourceSet = resourceSet;
    }
}
