// Stand-in for the Brigadier type com.mojang.brigadier.suggestion.Suggestions: the completions offered for one place in the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), new ArrayList<>());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    /** Widens every suggestion to the common range and sorts them by text. */
    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.getRange().getStart());
            end = Math.max(end, s.getRange().getEnd());
        }
        StringRange range = new StringRange(start, end);
        // Duplicates keep first-seen order, so texts equal but for case stay in input order after
        // the stable sort; Brigadier gathers them in a HashSet, whose order is unspecified.
        LinkedHashSet<Suggestion> widened = new LinkedHashSet<>();
        for (Suggestion s : suggestions) {
            String prefix = command.substring(start, s.getRange().getStart());
            String suffix = command.substring(s.getRange().getEnd(), end);
            widened.add(new Suggestion(range, prefix + s.getText() + suffix, s.getTooltip()));
        }
        List<Suggestion> sorted = new ArrayList<>(widened);
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(range, sorted);
    }

    @Override
    public String toString() { return "Suggestions{range=" + range + ", suggestions=" + suggestions + "}"; }
}
