/*
 * Adds two AI goals to newly joining animals of ten listed kinds, so those animals pick targets
 * and attack. Each animal that joins a level and matches is given a cannibalgoal in its target
 * selector and a cannibalgoal.attack in its goal selector.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.entity.ai.cannibalgoal;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class cannibalismhandler {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The early return stops goals from being added when this level check is true, so they are
        // added only on the other side.
        if (event.getLevel().m_5776_()) {
            return;
        }

        if (event.getEntity() instanceof Animal animal) {
            // Only these ten types are matched, along with their subclasses, because instanceof
            // also accepts subtypes.
            if (animal instanceof Wolf ||
                    animal instanceof Fox ||
                    animal instanceof PolarBear ||
                    animal instanceof Cow ||
                    animal instanceof Sheep ||
                    animal instanceof Pig ||
                    animal instanceof Chicken ||
                    animal instanceof Rabbit ||
                    animal instanceof Horse ||
                    animal instanceof Llama) {
                // Priority 1 in the target selector and priority 3 in the goal selector; lower
                // numbers take precedence in each selector.
                animal.f_21346_.m_25352_(1, new cannibalgoal(animal, true, false));
                animal.f_21345_.m_25352_(3, new cannibalgoal.attack(animal, 1.2, true));
            }
        }
    }
}
