// Stand-in for the host API type net.minecraftforge.common.capabilities.Capability: a named kind of capability, one per type.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
