/*
 * Stand-in for the maker's platform call of the same name, which only its devices have: it reads
 * the device's system property through the platform's own SystemProperties.
 */
package android.os;

public class SemSystemProperties {

    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
