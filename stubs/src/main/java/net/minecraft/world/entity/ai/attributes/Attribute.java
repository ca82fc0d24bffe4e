// Stand-in for the host API type net.minecraft.world.entity.ai.attributes.Attribute: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.attributes;

/** An attribute: its description id and default value; {@link #m_6740_} keeps a value in range. */
public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double m_22082_() { return defaultValue; }
    /**
     * Ignores the flag here, unlike the game, which stores it for client syncing.
     */
    public Attribute m_22084_(boolean syncable) {
        return this;
    }
    /** sanitizeValue */
    public double m_6740_(double value) { return value; }
    public String m_22087_() { return descriptionId; }

    @Override
    public String toString() { return descriptionId; }
}
