// Stand-in for the host API type net.minecraft.world.food.FoodProperties: only the members the archivist mod calls.
package net.minecraft.world.food;

/** What eating an item gives: nutrition, saturation modifier, and whether it can be eaten when full. */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;

    FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat) {
        // canAlwaysEat is dropped, so alwaysEat on the builder changes nothing here; the game's
        // food properties keep it and report it through canAlwaysEat.
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
    }

    public int m_38744_() { return nutrition; }
    public float m_38745_() { return saturationModifier; }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        public Builder() {}

        /** nutrition */
        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }
        /** saturationMod */
        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }
        /** alwaysEat */
        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }
        /** build */
        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier, canAlwaysEat);
        }
    }
}
