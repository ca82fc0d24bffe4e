// Stand-in for the Brigadier type com.mojang.brigadier.arguments.ArgumentType: parses one typed argument.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(com.mojang.brigadier.StringReader reader) throws com.mojang.brigadier.exceptions.CommandSyntaxException;

    default <S> java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> listSuggestions(
            com.mojang.brigadier.context.CommandContext<S> context, com.mojang.brigadier.suggestion.SuggestionsBuilder builder) {
        return com.mojang.brigadier.suggestion.Suggestions.empty();
    }

    default java.util.Collection<String> getExamples() { return java.util.Collections.emptyList(); }
}
