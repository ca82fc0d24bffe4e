// Stand-in for the host API type net.minecraft.world.level.dimension.DimensionType: only the members the archivist mod calls.
package net.minecraft.world.level.dimension;

/** The fixed properties of a kind of dimension, as read from a dimension_type json. */
public record DimensionType(java.util.OptionalLong f_63854_, boolean f_63856_, boolean f_63857_, boolean f_63858_, boolean f_63859_,
                            double f_63860_, boolean f_63862_, boolean f_63863_, int f_156647_, int f_156648_, int f_63865_,
                            net.minecraft.resources.ResourceLocation f_63837_, float f_63838_) {
    public static final net.minecraft.resources.ResourceLocation f_63840_ = new net.minecraft.resources.ResourceLocation("overworld");
    public static final net.minecraft.resources.ResourceLocation f_63842_ = new net.minecraft.resources.ResourceLocation("the_end");

    /** The overworld's settings (y -64 to 319, sky light, day cycle). */
    public static final DimensionType OVERWORLD = new DimensionType(java.util.OptionalLong.empty(), true, false, false, true, 1.0, true, false, -64, 384, 384, f_63840_, 0.0F);
    /** The end's settings (y 0 to 255, fixed time 6000). */
    public static final DimensionType END = new DimensionType(java.util.OptionalLong.of(6000L), false, false, false, false, 1.0, false, false, 0, 256, 256, f_63842_, 0.0F);

    /** The json form: min_y, height, logical_height and the flags of the game's dimension_type files. */
    public static final com.mojang.serialization.Codec<DimensionType> DIRECT_CODEC = new com.mojang.serialization.Codec<DimensionType>() {
        public <T> com.mojang.serialization.DataResult<T> encode(DimensionType t, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            T map = ops.emptyMap();
            // Only these fields are written; the game's codec also writes infiniburn, piglin_safe,
            // has_raids and the monster spawn light settings.
            java.util.LinkedHashMap<String, T> fields = new java.util.LinkedHashMap<>();
            if (t.f_63854_.isPresent()) fields.put("fixed_time", ops.createNumeric(t.f_63854_.getAsLong()));
            fields.put("has_skylight", ops.createBoolean(t.f_63856_));
            fields.put("has_ceiling", ops.createBoolean(t.f_63857_));
            fields.put("ultrawarm", ops.createBoolean(t.f_63858_));
            fields.put("natural", ops.createBoolean(t.f_63859_));
            fields.put("coordinate_scale", ops.createNumeric(t.f_63860_));
            fields.put("bed_works", ops.createBoolean(t.f_63862_));
            fields.put("respawn_anchor_works", ops.createBoolean(t.f_63863_));
            fields.put("min_y", ops.createNumeric(t.f_156647_));
            fields.put("height", ops.createNumeric(t.f_156648_));
            fields.put("logical_height", ops.createNumeric(t.f_63865_));
            fields.put("effects", ops.createString(t.f_63837_.toString()));
            fields.put("ambient_light", ops.createNumeric(t.f_63838_));
            for (java.util.Map.Entry<String, T> e : fields.entrySet()) {
                com.mojang.serialization.DataResult<T> r = ops.mergeToMap(map, ops.createString(e.getKey()), e.getValue());
                if (r.result().isEmpty()) return r;
                map = r.result().get();
            }
            return com.mojang.serialization.DataResult.success(map);
        }

        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<DimensionType, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            try {
                java.util.function.Function<String, java.util.Optional<T>> get = k -> ops.get(input, k).result();
                // A missing flag, coordinate_scale or ambient_light takes a default here, while
                // the game's codec fails when one of them is absent; only fixed_time and effects
                // may be left out in both.
                java.util.function.BiFunction<String, Boolean, Boolean> bool = (k, d) -> get.apply(k).flatMap(v -> ops.getBooleanValue(v).result()).orElse(d);
                java.util.function.Function<String, Number> num = k -> get.apply(k).flatMap(v -> ops.getNumberValue(v).result())
                        .orElseThrow(() -> new IllegalArgumentException("Missing field " + k));
                java.util.Optional<Number> fixed = get.apply("fixed_time").flatMap(v -> ops.getNumberValue(v).result());
                String effects = get.apply("effects").flatMap(v -> ops.getStringValue(v).result()).orElse("minecraft:overworld");
                DimensionType t = new DimensionType(fixed.map(n -> java.util.OptionalLong.of(n.longValue())).orElse(java.util.OptionalLong.empty()),
                        bool.apply("has_skylight", true), bool.apply("has_ceiling", false), bool.apply("ultrawarm", false), bool.apply("natural", true),
                        get.apply("coordinate_scale").flatMap(v -> ops.getNumberValue(v).result()).orElse(1.0).doubleValue(),
                        bool.apply("bed_works", true), bool.apply("respawn_anchor_works", false),
                        num.apply("min_y").intValue(), num.apply("height").intValue(), num.apply("logical_height").intValue(),
                        new net.minecraft.resources.ResourceLocation(effects),
                        get.apply("ambient_light").flatMap(v -> ops.getNumberValue(v).result()).orElse(0.0F).floatValue());
                // The game's codec also rejects a logical_height greater than height, which this
                // stub accepts.
                if (t.f_156648_ < 16 || t.f_156647_ + t.f_156648_ > 2032 || t.f_156647_ % 16 != 0 || t.f_156648_ % 16 != 0) {
                    return com.mojang.serialization.DataResult.error(() -> "Bad dimension height: min_y " + t.f_156647_ + ", height " + t.f_156648_);
                }
                return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(t, input));
            } catch (IllegalArgumentException e) {
                return com.mojang.serialization.DataResult.error(e::getMessage);
            }
        }
    };

    /** fixedTime */
    public java.util.OptionalLong f_63854_() { return f_63854_; }
    /** minY */
    public int f_156647_() { return f_156647_; }
    /** height */
    public int f_156648_() { return f_156648_; }
}
