// Stand-in for the host API type software.bernie.geckolib.cache.GeckoLibCache: only the members the archivist mod calls.
// Bakes Bedrock .geo.json files (bones: name, parent, pivot, rotation) read from the client's resources.
package software.bernie.geckolib.cache;

public final class GeckoLibCache {
    private static final java.util.Map<net.minecraft.resources.ResourceLocation, software.bernie.geckolib.cache.object.BakedGeoModel> BAKED_MODELS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The baked model at that location, read on first use; null when no such file exists. */
    public static software.bernie.geckolib.cache.object.BakedGeoModel getBakedModel(net.minecraft.resources.ResourceLocation location) {
        software.bernie.geckolib.cache.object.BakedGeoModel cached = BAKED_MODELS.get(location);
        if (cached != null) return cached;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // This stub reads each model from the client's resources the first time it is asked for,
        // while GeckoLib bakes all models into its cache on resource reload.
        if (mc == null) return null;
        java.util.Optional<net.minecraft.server.packs.resources.Resource> resource = mc.m_91098_().m_213713_(location);
        if (resource.isEmpty()) return null;
        try (java.io.Reader reader = new java.io.InputStreamReader(resource.get().m_215507_(), java.nio.charset.StandardCharsets.UTF_8)) {
            software.bernie.geckolib.cache.object.BakedGeoModel baked = bake(com.google.gson.JsonParser.parseReader(reader).getAsJsonObject());
            BAKED_MODELS.put(location, baked);
            return baked;
        } catch (java.io.IOException | RuntimeException e) {
            throw new RuntimeException(location + ": Unable to load model", e);
        }
    }

    private static software.bernie.geckolib.cache.object.BakedGeoModel bake(com.google.gson.JsonObject json) {
        com.google.gson.JsonArray geometries = json.getAsJsonArray("minecraft:geometry");
        java.util.Map<String, software.bernie.geckolib.cache.object.GeoBone> byName = new java.util.LinkedHashMap<>();
        java.util.List<software.bernie.geckolib.cache.object.GeoBone> top = new java.util.ArrayList<>();
        if (geometries == null || geometries.isEmpty()) return new software.bernie.geckolib.cache.object.BakedGeoModel(top);
        // Only the first geometry's bones are read, and their cubes are skipped, so baked bones
        // have no geometry here, unlike GeckoLib's.
        com.google.gson.JsonArray bones = geometries.get(0).getAsJsonObject().getAsJsonArray("bones");
        if (bones == null) return new software.bernie.geckolib.cache.object.BakedGeoModel(top);
        java.util.List<com.google.gson.JsonObject> pending = new java.util.ArrayList<>();
        bones.forEach(b -> pending.add(b.getAsJsonObject()));
        // parents may be listed after their children, so bones are placed once their parent exists
        boolean progress = true;
        while (!pending.isEmpty() && progress) {
            progress = false;
            for (java.util.Iterator<com.google.gson.JsonObject> it = pending.iterator(); it.hasNext(); ) {
                com.google.gson.JsonObject b = it.next();
                String parentName = b.has("parent") ? b.get("parent").getAsString() : null;
                software.bernie.geckolib.cache.object.GeoBone parent = parentName == null ? null : byName.get(parentName);
                if (parentName != null && parent == null) continue;
                software.bernie.geckolib.cache.object.GeoBone bone = new software.bernie.geckolib.cache.object.GeoBone(parent, b.get("name").getAsString());
                float[] pivot = vec(b, "pivot");
                bone.updatePivot(-pivot[0], pivot[1], pivot[2]);
                float[] rot = vec(b, "rotation");
                float rad = (float) Math.PI / 180F;
                bone.updateRotation(-rot[0] * rad, -rot[1] * rad, rot[2] * rad);
                if (parent == null) top.add(bone); else parent.getChildBones().add(bone);
                byName.put(bone.getName(), bone);
                it.remove();
                progress = true;
            }
        }
        return new software.bernie.geckolib.cache.object.BakedGeoModel(top);
    }

    private static float[] vec(com.google.gson.JsonObject o, String key) {
        if (!o.has(key)) return new float[3];
        com.google.gson.JsonArray a = o.getAsJsonArray(key);
        return new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }
}
