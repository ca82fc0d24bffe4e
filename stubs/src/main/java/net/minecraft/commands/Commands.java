// Stand-in for the host API type net.minecraft.commands.Commands: the server's command dispatcher and the builder helpers.
package net.minecraft.commands;

public class Commands {
    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED;
    }

    private final com.mojang.brigadier.CommandDispatcher<CommandSourceStack> dispatcher = new com.mojang.brigadier.CommandDispatcher<>();

    /** A fresh dispatcher, filled by the RegisterCommandsEvent posted here (as Forge does). */
    public Commands(CommandSelection selection) {
        // Only commands added by event handlers exist here; the game's constructor registers its
        // built-in commands first.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.RegisterCommandsEvent(dispatcher, selection));
    }

    /** literal */
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return com.mojang.brigadier.builder.LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, com.mojang.brigadier.arguments.ArgumentType<T> type) {
        return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public com.mojang.brigadier.CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** performPrefixedCommand: runs the command (a leading slash is dropped); errors go to the source in red. */
    public int m_230957_(CommandSourceStack source, String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        return m_242674_(dispatcher.parse(cmd, source), cmd);
    }

    /** performCommand */
    public int m_242674_(com.mojang.brigadier.ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            // No Forge CommandEvent is posted before execution, so handlers cannot cancel or
            // change the command as they can in the game.
            return dispatcher.execute(parse);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(net.minecraft.network.chat.Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // up to ten characters before the error, the rest of the input, then the marker
                String input = e.getInput();
                int cursor = Math.min(input.length(), e.getCursor());
                // Sent as plain text in this stub; the game colours and underlines the parts and
                // makes the line clickable.
                String line = (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor) + input.substring(cursor) + "<--[HERE]";
                source.m_81352_(net.minecraft.network.chat.Component.m_237113_(line));
            }
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(net.minecraft.network.chat.Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }
}
