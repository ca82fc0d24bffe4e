// Stand-in for the host API type net.minecraft.commands.CommandSourceStack: who runs a command, where, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class CommandSourceStack {
    /**
     * Literal English text in this stub; the game builds this error from a translatable message.
     */
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final net.minecraft.server.level.ServerLevel level;
    private final int permissionLevel;
    private final net.minecraft.server.MinecraftServer server;
    private final net.minecraft.world.entity.Entity entity;
    private final boolean silent;

    /**
     * worldPosition, textName and displayName are not stored here, whereas the game keeps them for
     * its position and name getters.
     */
    public CommandSourceStack(CommandSource source, net.minecraft.world.phys.Vec3 worldPosition,
                              net.minecraft.server.level.ServerLevel level, int permissionLevel, String textName, net.minecraft.network.chat.Component displayName,
                              net.minecraft.server.MinecraftServer server, net.minecraft.world.entity.Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, net.minecraft.world.phys.Vec3 worldPosition,
                               net.minecraft.server.level.ServerLevel level, int permissionLevel, String textName, net.minecraft.network.chat.Component displayName,
                               net.minecraft.server.MinecraftServer server, net.minecraft.world.entity.Entity entity, boolean silent) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }






    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }



    /** getServer */
    public net.minecraft.server.MinecraftServer m_81377_() { return server; }



    /** getEntity */
    public net.minecraft.world.entity.Entity m_81373_() { return entity; }


    /** getPlayerOrException */
    public net.minecraft.server.level.ServerPlayer m_81375_() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) return player;
        throw f_81286_.create();
    }


    /** isPlayer */
    public boolean m_230897_() { return entity instanceof net.minecraft.server.level.ServerPlayer; }

    /** sendSuccess: sent to the source if it accepts success messages and the stack is not silent. */
    public void m_288197_(java.util.function.Supplier<net.minecraft.network.chat.Component> message, boolean allowLogging) {
        // allowLogging is ignored here; in the game, when it is true and the source informs
        // admins, the message is also sent to operators.
        if (!silent && (source.m_6999_() || source.m_288209_())) source.m_213846_(message.get());
    }

    /** sendFailure: sent in red. */
    public void m_81352_(net.minecraft.network.chat.Component message) {
        if (!silent && (source.m_7028_() || source.m_288209_())) {
            source.m_213846_(net.minecraft.network.chat.Component.m_237119_().m_7220_(message).m_130940_(net.minecraft.ChatFormatting.RED));
        }
    }
}
