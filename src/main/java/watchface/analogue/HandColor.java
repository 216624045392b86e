/*
 * Five hand colours indexed by declaration position, MAROON 0 to BROWN 4.
 */
package watchface.analogue;

public enum HandColor {

    MAROON(),
    BLUE(),
    NAVY(),
    ORANGE(),
    BROWN();

    HandColor() {
    }

    public int getIndex(){
        return this.ordinal();
    }
}
