// Stand-in for the host API type net.minecraft.util.random.Weight: the weight of an entry in a weighted list.
package net.minecraft.util.random;

public final class Weight {
    private final int value;

    private Weight(int value) { this.value = value; }

    /** of */
    public static net.minecraft.util.random.Weight m_146282_(int value) {
        if (value < 0) throw new IllegalArgumentException("Weight should be >= 0");
        return new Weight(value);
    }

    /** asInt */
    public int m_146281_() { return value; }

    @Override
    public String toString() { return Integer.toString(value); }
}
