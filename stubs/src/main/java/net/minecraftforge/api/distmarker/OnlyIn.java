// Stand-in for the host API annotation net.minecraftforge.api.distmarker.OnlyIn: marks side-only members (no stripping here).
package net.minecraftforge.api.distmarker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime, unlike the real annotation's CLASS retention.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
public @interface OnlyIn {
    net.minecraftforge.api.distmarker.Dist value();
}
