// Stand-in for the Brigadier type com.mojang.brigadier.exceptions.CommandSyntaxException: a parse or run error with its place in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final com.mojang.brigadier.Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, com.mojang.brigadier.Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, com.mojang.brigadier.Message message, String input, int cursor) {
        // Both flags are false, so no stack trace is ever recorded; Brigadier passes one static
        // switch, on by default, for both.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public com.mojang.brigadier.Message getRawMessage() { return message; }

    /** The input up to the error (at most ten characters before it), followed by a marker. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        StringBuilder b = new StringBuilder();
        if (at > 10) b.append("...");
        b.append(input, Math.max(0, at - 10), at);
        b.append("<--[HERE]");
        return b.toString();
    }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
