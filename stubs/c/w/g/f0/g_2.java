/*
 * Stand-in for a class of the minified watch-face library (see c.w.g.u.e_2): a layer group, the
 * layers it covers and its configuration bytes.
 */
package c.w.g.f0;

import java.util.List;

public class g_2 {
    public static class a {
        public final List<h> layers;
        public final byte[] configuration;

        public a(List<h> layers, byte[] configuration) {
            this.layers = layers;
            this.configuration = configuration;
        }
    }
}
