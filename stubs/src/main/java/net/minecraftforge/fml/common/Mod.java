// Stand-in for the host API annotation net.minecraftforge.fml.common.Mod: marks the mod class and its event subscribers.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface EventBusSubscriber {
        /** Sides on which the class is registered; empty means both. */
        net.minecraftforge.api.distmarker.Dist[] value() default { net.minecraftforge.api.distmarker.Dist.CLIENT, net.minecraftforge.api.distmarker.Dist.DEDICATED_SERVER };

        String modid() default "";

        net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus bus() default net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.FORGE;

        public enum Bus {
            FORGE, MOD;
        }
    }
}
