// Stand-in helper for the host's event-type resolution: finds the event class a listener Consumer accepts
// (declared type argument, a typed accept method, or the lambda's instantiated type in the caller's bytecode).
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Optional;
import java.util.function.Consumer;

final class LambdaEventType {
    private LambdaEventType() {}

    @SuppressWarnings("unchecked")
    static <T extends Event> Class<T> resolve(Consumer<T> consumer) {
        Class<?> c = consumer.getClass();
        for (java.lang.reflect.Type t : c.getGenericInterfaces()) {
            if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class
                    && pt.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                return (Class<T>) arg;
            }
        }
        for (Method m : c.getMethods()) {
            if (m.getName().equals("accept") && !m.isBridge() && m.getParameterCount() == 1
                    && m.getParameterTypes()[0] != Object.class && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return (Class<T>) m.getParameterTypes()[0];
            }
        }
        Class<?> fromCaller = fromCallerBytecode();
        if (fromCaller != null) return (Class<T>) fromCaller;
        throw new IllegalStateException("Could not resolve the event type of listener " + consumer
                + "; use addListener(priority, receiveCancelled, eventType, consumer)");
    }

    /** Looks at the call site of addListener: the last Consumer lambda built before the call on that line. */
    private static Class<?> fromCallerBytecode() {
        Optional<StackWalker.StackFrame> frame = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(s -> s.filter(f -> !f.getClassName().startsWith("net.minecraftforge.eventbus.")).findFirst());
        if (frame.isEmpty()) return null;
        Class<?> caller = frame.get().getDeclaringClass();
        int line = frame.get().getLineNumber();
        String methodName = frame.get().getMethodName();
        String descriptor = frame.get().getDescriptor();
        ClassLoader loader = caller.getClassLoader() != null ? caller.getClassLoader() : ClassLoader.getSystemClassLoader();
        try (InputStream in = loader.getResourceAsStream(caller.getName().replace('.', '/') + ".class")) {
            if (in == null) return null;
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_FRAMES);
            for (MethodNode mn : node.methods) {
                if (!mn.name.equals(methodName) || !mn.desc.equals(descriptor)) continue;
                int current = -1;
                Type lastConsumerArg = null;
                for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                    if (insn instanceof LineNumberNode ln) {
                        current = ln.line;
                    } else if (insn instanceof InvokeDynamicInsnNode indy && isConsumerLambda(indy)) {
                        Type inst = (Type) indy.bsmArgs[2];
                        Type[] args = inst.getArgumentTypes();
                        if (args.length == 1) lastConsumerArg = args[0];
                    } else if (insn instanceof MethodInsnNode mi && mi.name.equals("addListener") && current == line && lastConsumerArg != null) {
                        return Class.forName(lastConsumerArg.getClassName(), false, loader);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static boolean isConsumerLambda(InvokeDynamicInsnNode indy) {
        Handle bsm = indy.bsm;
        return bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                && Type.getReturnType(indy.desc).getInternalName().equals("java/util/function/Consumer")
                && indy.bsmArgs.length >= 3 && indy.bsmArgs[2] instanceof Type;
    }
}
