// Stand-in for the host API type net.minecraft.network.chat.MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    /** create */
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_); }

    @Override
    public ComponentContents m_214077_() { return contents; }

    @Override
    public List<Component> m_7360_() { return siblings; }

    @Override
    public Style m_7383_() { return style; }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }


    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle */
    public MutableComponent m_130938_(UnaryOperator<Style> modifier) { return m_6270_(modifier.apply(style)); }



    /** withStyle */
    public MutableComponent m_130940_(net.minecraft.ChatFormatting format) { return m_6270_(style.m_131157_(format)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.contents.equals(contents) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(contents, style, siblings); }

    @Override
    public String toString() { return contents + (style.m_131179_() ? "" : "[style=" + style + "]") + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]"); }
}
