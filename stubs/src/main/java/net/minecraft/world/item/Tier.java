// Stand-in for the host API type net.minecraft.world.item.Tier: the material of a tool.
package net.minecraft.world.item;

public interface Tier {
    /** getUses */
    int m_6609_();

}
