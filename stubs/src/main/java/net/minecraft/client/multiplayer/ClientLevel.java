// Stand-in for the host API type net.minecraft.client.multiplayer.ClientLevel: only the members the archivist mod calls.
// The client's copy of a level (client side): the entities and players the client knows of are the
// level's entities; local sounds go to the sound manager.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {

    public ClientLevel(ClientPacketListener connection, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                       net.minecraft.core.RegistryAccess registryAccess, net.minecraft.core.Holder<net.minecraft.world.level.dimension.DimensionType> dimensionType) {
        super(dimension, registryAccess, dimensionType, true);
    }

    /** addEntity: an entity (or player) the client now tracks under that id */
    public void m_104627_(int id, net.minecraft.world.entity.Entity entity) {
        m_171642_(id, net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        m_7967_(entity);
    }

    /** removeEntity */
    public void m_171642_(int id, net.minecraft.world.entity.Entity.RemovalReason reason) {
        net.minecraft.world.entity.Entity entity = m_6815_(id);
        if (entity != null) removeEntity(entity);
    }

    /** entitiesForRendering */
    public Iterable<net.minecraft.world.entity.Entity> m_104735_() {
        return java.util.List.copyOf(entityList());
    }

    /** players */
    @Override
    public java.util.List<net.minecraft.client.player.AbstractClientPlayer> m_6907_() {
        java.util.List<net.minecraft.client.player.AbstractClientPlayer> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : entityList()) {
            if (e instanceof net.minecraft.client.player.AbstractClientPlayer p) out.add(p);
        }
        return out;
    }

    /** disconnect: the client leaves the server; the level's entities are let go */
    public void m_7462_() {
        for (net.minecraft.world.entity.Entity e : java.util.List.copyOf(entityList())) removeEntity(e);
    }

    /** playLocalSound: played through the client's sound manager */
    @Override
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored in this stub, so the sound always plays at once with a fresh
        // random seed; Minecraft's client level delays it by the distance from the camera when
        // that flag is set.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null) return;
        mc.m_91106_().m_120367_(new net.minecraft.client.resources.sounds.SimpleSoundInstance(sound, source, volume, pitch, net.minecraft.util.RandomSource.m_216327_(), x, y, z));
    }
}
