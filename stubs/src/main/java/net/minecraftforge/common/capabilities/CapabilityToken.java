// Stand-in for the host API type net.minecraftforge.common.capabilities.CapabilityToken: an anonymous subclass carries the capability type.
package net.minecraftforge.common.capabilities;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {}

    /** The type argument of the anonymous subclass, as a name. */
    String getType() {
        java.lang.reflect.Type t = getClass().getGenericSuperclass();
        if (!(t instanceof java.lang.reflect.ParameterizedType pt)) {
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass with a type argument");
        }
        java.lang.reflect.Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof java.lang.reflect.ParameterizedType apt) arg = apt.getRawType();
        return arg instanceof Class<?> c ? c.getName() : arg.getTypeName();
    }

    @Override
    public String toString() { return "CapabilityToken[" + getType() + "]"; }
}
