// Stand-in for the host API type net.minecraftforge.common.util.ITeleporter: places an entity in the destination level on a dimension change.
package net.minecraftforge.common.util;

public interface ITeleporter {
    /** By default the entity is moved as the game would (repositionEntity.apply(true)) and the moved entity is returned. */
    default net.minecraft.world.entity.Entity placeEntity(net.minecraft.world.entity.Entity entity, net.minecraft.server.level.ServerLevel currentWorld,
            net.minecraft.server.level.ServerLevel destWorld, float yaw, java.util.function.Function<Boolean, net.minecraft.world.entity.Entity> repositionEntity) {
        return repositionEntity.apply(true);
    }
}
