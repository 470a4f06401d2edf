package gaia.cu1.tools.util.solutionid;

/**
 * A long that can be changed in place, so that a method can take fields off an id and hand back
 * what is left.
 */
public class ModifiableLong {

    private long value;

    public ModifiableLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
