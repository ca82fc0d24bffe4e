// Stand-in for the Brigadier type com.mojang.brigadier.exceptions.DynamicCommandExceptionType: an error whose message is built from one argument.
package com.mojang.brigadier.exceptions;

public class DynamicCommandExceptionType implements CommandExceptionType {
    private final java.util.function.Function<Object, com.mojang.brigadier.Message> function;

    public DynamicCommandExceptionType(java.util.function.Function<Object, com.mojang.brigadier.Message> function) { this.function = function; }

    public CommandSyntaxException createWithContext(com.mojang.brigadier.ImmutableStringReader reader, Object arg) {
        return new CommandSyntaxException(this, function.apply(arg), reader.getString(), reader.getCursor());
    }
}
