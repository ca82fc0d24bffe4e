// Stand-in for the host API type net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: only the members the archivist mod calls.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    AIR_LEVEL("air_level"),
    ARMOR_LEVEL("armor_level"),
    CHAT_PANEL("chat_panel"),
    CROSSHAIR("crosshair"),
    EXPERIENCE_BAR("experience_bar"),
    FOOD_LEVEL("food_level"),
    HOTBAR("hotbar"),
    ITEM_NAME("item_name"),
    PLAYER_HEALTH("player_health"),
    SUBTITLES("subtitles");

    private final net.minecraft.resources.ResourceLocation id;
    private NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.id = new net.minecraft.resources.ResourceLocation("minecraft", id);
    }

    public net.minecraft.resources.ResourceLocation id() { return id; }

    /** The overlay the HUD renders under this id; the same object every time. */
    public NamedGuiOverlay type() {
        // Made here on the first call, while in Forge type() returns the overlay its overlay
        // manager assigned at startup.
        if (type == null) type = new NamedGuiOverlay(id);
        return type;
    }
}
