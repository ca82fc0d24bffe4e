package com.valmeria.archivist.items;

import net.minecraft.world.item.Item;

/**
 * The iron axe from the archive. Its hit stuns: IronAxeStunHandler checks for this item in the
 * attacker's main hand, stuns a Somehow for 60 ticks and slows any other target. Single stack.
 */
public class IronAxeArchiveItem extends Item {

    public IronAxeArchiveItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
