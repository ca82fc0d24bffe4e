// Stand-in for the Brigadier type com.mojang.brigadier.context.ParsedCommandNode: a node matched by the parser with its span.
package com.mojang.brigadier.context;

public class ParsedCommandNode<S> {
    private final com.mojang.brigadier.tree.CommandNode<S> node;
    private final StringRange range;

    public ParsedCommandNode(com.mojang.brigadier.tree.CommandNode<S> node, StringRange range) {
        this.node = node;
        this.range = range;
    }

    public com.mojang.brigadier.tree.CommandNode<S> getNode() { return node; }

    public StringRange getRange() { return range; }

    @Override
    public String toString() { return node + "@" + range; }
}
