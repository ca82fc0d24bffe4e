// Stand-in for the host API type net.minecraft.world.entity.ai.attributes.AttributeModifier: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A named amount applied to an attribute by one of three operations; identified by its UUID. */
public class AttributeModifier {
    private final double amount;
    private final Operation operation;
    private final String name;
    private final java.util.UUID id;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(java.util.UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(java.util.UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public java.util.UUID m_22209_() { return id; }
    public String m_22214_() { return name; }
    public Operation m_22217_() { return operation; }
    public double m_22218_() { return amount; }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AttributeModifier other && other.id.equals(id));
    }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    public enum Operation {
        ADDITION(0), MULTIPLY_BASE(1), MULTIPLY_TOTAL(2);

        private final int value;

        Operation(int value) { this.value = value; }

        public int m_22235_() { return value; }

        public static Operation m_22236_(int value) {
            for (Operation op : values()) if (op.value == value) return op;
            throw new IllegalArgumentException("No operation with value " + value);
        }
    }
}
