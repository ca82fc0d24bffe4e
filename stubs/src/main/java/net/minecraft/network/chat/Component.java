// Stand-in for the host API type net.minecraft.network.chat.Component: text with a style and sibling components.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface Component extends com.mojang.brigadier.Message, net.minecraft.network.chat.FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    @Override
    default <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> own = m_214077_().m_5651_(consumer);
        if (own.isPresent()) return own;
        for (Component sibling : m_7360_()) {
            Optional<T> r = sibling.m_5651_(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    default <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        Optional<T> own = m_214077_().m_7451_(consumer, style);
        if (own.isPresent()) return own;
        for (Component sibling : m_7360_()) {
            Optional<T> r = sibling.m_7451_(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    default String getString() { return FormattedText.super.getString(); }

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new net.minecraft.network.chat.contents.LiteralContents(text)); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new net.minecraft.network.chat.contents.TranslatableContents(key, null, new Object[0])); }

    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }

    /** Component to and from the JSON text format. */
    public static class Serializer {
        private Serializer() {}

        /** toJson */
        public static String m_130703_(Component component) { return m_130716_(component).toString(); }

        /** toJsonTree */
        public static com.google.gson.JsonElement m_130716_(Component component) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            ComponentContents contents = component.m_214077_();
            if (contents instanceof net.minecraft.network.chat.contents.LiteralContents lit) {
                o.addProperty("text", lit.text());
            } else if (contents instanceof net.minecraft.network.chat.contents.TranslatableContents tr) {
                o.addProperty("translate", tr.m_237508_());
                if (tr.m_264577_() != null) o.addProperty("fallback", tr.m_264577_());
                if (tr.m_237523_().length > 0) {
                    com.google.gson.JsonArray with = new com.google.gson.JsonArray();
                    for (Object a : tr.m_237523_()) {
                        if (a instanceof Component c) with.add(m_130716_(c));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                // Score, selector, keybind and NBT contents become empty text here, while
                // Minecraft's serializer writes each of them out.
                o.addProperty("text", "");
            }
            Style s = component.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().m_131274_());
            if (s.rawBold() != null) o.addProperty("bold", s.rawBold());
            if (s.rawItalic() != null) o.addProperty("italic", s.rawItalic());
            if (s.rawUnderlined() != null) o.addProperty("underlined", s.rawUnderlined());
            if (s.rawStrikethrough() != null) o.addProperty("strikethrough", s.rawStrikethrough());
            if (s.rawObfuscated() != null) o.addProperty("obfuscated", s.rawObfuscated());
            if (s.m_131187_() != null) o.addProperty("insertion", s.m_131187_());
            if (s.m_131182_() != null) {
                com.google.gson.JsonObject click = new com.google.gson.JsonObject();
                click.addProperty("action", s.m_131182_().m_130622_().m_7912_());
                click.addProperty("value", s.m_131182_().m_130623_());
                o.add("clickEvent", click);
            }
            if (s.m_131186_() != null) {
                Component shown = s.m_131186_().m_130823_(HoverEvent.Action.f_130831_);
                if (shown != null) {
                    com.google.gson.JsonObject hover = new com.google.gson.JsonObject();
                    hover.addProperty("action", "show_text");
                    hover.add("contents", m_130716_(shown));
                    o.add("hoverEvent", hover);
                }
            }
            if (!component.m_7360_().isEmpty()) {
                com.google.gson.JsonArray extra = new com.google.gson.JsonArray();
                for (Component sibling : component.m_7360_()) extra.add(m_130716_(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        /** fromJson (tree) */
        public static MutableComponent m_130691_(com.google.gson.JsonElement json) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (com.google.gson.JsonElement e : json.getAsJsonArray()) {
                    MutableComponent c = m_130691_(e);
                    if (first == null) first = c;
                    else first.m_7220_(c);
                }
                return first;
            }
            com.google.gson.JsonObject o = json.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    com.google.gson.JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        com.google.gson.JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : m_130691_(a);
                    }
                }
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                c = MutableComponent.m_237204_(new net.minecraft.network.chat.contents.TranslatableContents(o.get("translate").getAsString(), fallback, args));
            } else if (o.has("text")) {
                c = m_237113_(o.get("text").getAsString());
            } else {
                // An object with neither translate nor text gives an empty component here, while
                // Minecraft throws a JsonParseException.
                c = m_237119_();
            }
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.m_131148_(TextColor.m_131268_(o.get("color").getAsString()));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            if (o.has("insertion")) s = s.m_131138_(o.get("insertion").getAsString());
            if (o.has("clickEvent")) {
                com.google.gson.JsonObject click = o.getAsJsonObject("clickEvent");
                ClickEvent.Action action = ClickEvent.Action.m_130645_(click.get("action").getAsString());
                // Any known action is accepted here, including open_file, which Minecraft's
                // deserializer rejects because the server may not send it.
                if (action != null) s = s.m_131142_(new ClickEvent(action, click.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                com.google.gson.JsonObject hover = o.getAsJsonObject("hoverEvent");
                // Only show_text hover events are read and written here, while Minecraft also
                // handles show_item and show_entity.
                if ("show_text".equals(hover.get("action").getAsString()) && hover.has("contents")) {
                    s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, m_130691_(hover.get("contents"))));
                }
            }
            c.m_6270_(s);
            // An empty extra array is accepted here, while Minecraft throws a JsonParseException
            // for it.
            if (o.has("extra")) {
                for (com.google.gson.JsonElement e : o.getAsJsonArray("extra")) c.m_7220_(m_130691_(e));
            }
            return c;
        }
    }
}
