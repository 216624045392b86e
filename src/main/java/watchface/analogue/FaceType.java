/*
 * Three face types, each indexed by its declaration position, 0 to 2.
 */
package watchface.analogue;

public enum FaceType {

    TYPE_1(),
    TYPE_2(),
    TYPE_3();

    FaceType() {
    }

    public int getIndex(){
        return this.ordinal();
    }
}
