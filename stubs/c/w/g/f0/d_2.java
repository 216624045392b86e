/*
 * Stand-in for a class of the minified watch-face library (see c.w.g.u.e_2): a resource
 * descriptor, the list of its layer groups.
 */
package c.w.g.f0;

import java.util.List;

public class d_2 {
    public final List<g_2.a> groups;

    public d_2(List<g_2.a> groups) {
        this.groups = groups;
    }
}
