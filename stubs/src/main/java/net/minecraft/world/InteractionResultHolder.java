// Stand-in for the host API type net.minecraft.world.InteractionResultHolder: only the members the archivist mod calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final net.minecraft.world.InteractionResult result;
    private final T object;

    public InteractionResultHolder(net.minecraft.world.InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** getResult */
    public net.minecraft.world.InteractionResult m_19089_() { return result; }
    /** getObject */
    public T m_19095_() { return object; }

    /** success */
    public static <T> net.minecraft.world.InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(net.minecraft.world.InteractionResult.SUCCESS, object); }
    /** pass */
    public static <T> net.minecraft.world.InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>(net.minecraft.world.InteractionResult.PASS, object); }
}
