// Stand-in for the host API type software.bernie.geckolib.cache.object.BakedGeoModel: only the members the archivist mod calls.
package software.bernie.geckolib.cache.object;

public record BakedGeoModel(java.util.List<GeoBone> topLevelBones) {
    /** getBone: searches the whole bone tree by name */
    public java.util.Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : topLevelBones) {
            GeoBone found = search(bone, name);
            if (found != null) return java.util.Optional.of(found);
        }
        return java.util.Optional.empty();
    }

    private static GeoBone search(GeoBone bone, String name) {
        if (bone.getName().equals(name)) return bone;
        for (GeoBone child : bone.getChildBones()) {
            GeoBone found = search(child, name);
            if (found != null) return found;
        }
        return null;
    }

    /** Every bone of the model, parents before children. */
    public java.util.List<GeoBone> allBones() {
        java.util.List<GeoBone> out = new java.util.ArrayList<>();
        java.util.Deque<GeoBone> todo = new java.util.ArrayDeque<>(topLevelBones);
        while (!todo.isEmpty()) {
            GeoBone bone = todo.poll();
            out.add(bone);
            todo.addAll(bone.getChildBones());
        }
        return out;
    }
}
