// Stand-in for the Brigadier type com.mojang.brigadier.exceptions.SimpleCommandExceptionType: an error with a fixed message.
package com.mojang.brigadier.exceptions;

public class SimpleCommandExceptionType implements CommandExceptionType {
    private final com.mojang.brigadier.Message message;

    public SimpleCommandExceptionType(com.mojang.brigadier.Message message) { this.message = message; }

    public CommandSyntaxException create() { return new CommandSyntaxException(this, message); }

    public CommandSyntaxException createWithContext(com.mojang.brigadier.ImmutableStringReader reader) {
        return new CommandSyntaxException(this, message, reader.getString(), reader.getCursor());
    }

    @Override
    public String toString() { return message.getString(); }
}
