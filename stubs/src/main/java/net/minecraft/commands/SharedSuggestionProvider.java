// Stand-in for the host API type net.minecraft.commands.SharedSuggestionProvider: what command suggestions may ask of a source.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
    /** getOnlinePlayerNames */
    java.util.Collection<String> m_5982_();

    /** hasPermission */
    boolean m_6761_(int level);

    /** suggest: the candidates that start with the remaining input. */
    static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> m_82970_(Iterable<String> candidates, com.mojang.brigadier.suggestion.SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (String c : candidates) {
            if (c.toLowerCase(java.util.Locale.ROOT).startsWith(remaining)) builder.suggest(c);
        }
        return builder.buildFuture();
    }
}
