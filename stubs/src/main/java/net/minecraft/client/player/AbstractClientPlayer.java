// Stand-in for the host API type net.minecraft.client.player.AbstractClientPlayer: only the members the archivist mod calls.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    private static final net.minecraft.resources.ResourceLocation STEVE_SKIN = new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final net.minecraft.resources.ResourceLocation ALEX_SKIN = new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");
    /** clientLevel */
    public final net.minecraft.client.multiplayer.ClientLevel f_108545_;

    public AbstractClientPlayer(net.minecraft.client.multiplayer.ClientLevel level, com.mojang.authlib.GameProfile profile) {
        super(level, net.minecraft.core.BlockPos.f_121853_, 0.0F, profile);
        this.f_108545_ = level;
    }

    private boolean slimDefault() {
        return (m_20148_().hashCode() & 1) == 1;
    }

    /** getSkinTextureLocation: with no downloaded skin, the default skin for the player's UUID */
    public net.minecraft.resources.ResourceLocation m_108560_() {
        // Always gives the UUID's default skin here; Minecraft's client player uses the skin from
        // its player info when it has one.
        return slimDefault() ? ALEX_SKIN : STEVE_SKIN;
    }

    /** getModelName: "slim" or "default" */
    public String m_108564_() {
        return slimDefault() ? "slim" : "default";
    }
}
