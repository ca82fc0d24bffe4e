/*
 * Registers the mod's sound events with Forge under the "archivist" namespace through one deferred
 * register. Each public constant is a handle made by a shared helper that uses the same name as
 * both the registry path and the sound's location. The handles give their sound events only once
 * the register has run its registration. Other code plays a sound by reading one of these handles.
 */
package com.valmeria.archivist;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class soundsreg {

    /**
     * Declared before the constants on purpose: static fields initialize in textual order, and reg
     * uses SOUNDS, so moving this below them would leave SOUNDS null when the first reg call runs.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "archivist");

    /**
     * Registers a supplier, not a built event, so the SoundEvent is created only during
     * registration. The name becomes both the registry path and the sound location, so
     * "door_knock" yields archivist:door_knock and needs a matching entry in the mod's sound
     * definitions.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation("archivist", name)));
    }

    public static final RegistryObject<SoundEvent> DOOR_KNOCK = reg("door_knock");
    public static final RegistryObject<SoundEvent> HEARTBEAT = reg("heartbeat");
    /**
     * The constant name and the registered path differ here: assets and lookups must use
     * "gotcaught", not the field name.
     */
    public static final RegistryObject<SoundEvent> GOT_CAUGHT = reg("gotcaught");
    public static final RegistryObject<SoundEvent> TOAST = reg("toast");
    public static final RegistryObject<SoundEvent> TOASTSCREAM = reg("toastscream");
    public static final RegistryObject<SoundEvent> SCREAM1 = reg("scream1");
    public static final RegistryObject<SoundEvent> SCREAM2 = reg("scream2");
    public static final RegistryObject<SoundEvent> BEEP = reg("beep");
    public static final RegistryObject<SoundEvent> BREATHING = reg("breathing");
    public static final RegistryObject<SoundEvent> BYETINA = reg("byetina");
    public static final RegistryObject<SoundEvent> FOOTSTEPS = reg("footsteps");
    public static final RegistryObject<SoundEvent> TINAAMBIENT = reg("tinaambient");
    public static final RegistryObject<SoundEvent> TINASTEP = reg("tinastep");
    public static final RegistryObject<SoundEvent> BROKKKKKK = reg("brokkkkkk");
    public static final RegistryObject<SoundEvent> AFLOWER = reg("aflower");
    public static final RegistryObject<SoundEvent> ARCHIVING = reg("archiving");
    public static final RegistryObject<SoundEvent> BROKENROCKS = reg("brokenrocks");
    public static final RegistryObject<SoundEvent> DARKFOG = reg("darkfog");
    public static final RegistryObject<SoundEvent> DOGPAIN = reg("dogpain");
    public static final RegistryObject<SoundEvent> ECHOWITHOUTECHOFUCKAUDACITY =
            reg("echowithoutechofuckaudacity");
    public static final RegistryObject<SoundEvent> HELLO = reg("hello");
    public static final RegistryObject<SoundEvent> HESHERE = reg("heshere");
    public static final RegistryObject<SoundEvent> V1 = reg("v1");
    public static final RegistryObject<SoundEvent> V2 = reg("v2");
    public static final RegistryObject<SoundEvent> VILLAGETHEME = reg("villagetheme");
    public static final RegistryObject<SoundEvent> WELCOMETOHELL = reg("welcometohell");
    public static final RegistryObject<SoundEvent> WEUSEDTOPLAYTHISTOGETHER =
            reg("weusedtoplaythistogether");
    public static final RegistryObject<SoundEvent> YOUREMEMBERTHISPLACE =
            reg("yourememberthisplace");

    public static final RegistryObject<SoundEvent> LUXURY = reg("luxury");
    public static final RegistryObject<SoundEvent> NECKSNAP = reg("necksnap");
    public static final RegistryObject<SoundEvent> DOGBARK = reg("dogbark");
    public static final RegistryObject<SoundEvent> DOGWHINE = reg("dogwhine");
    public static final RegistryObject<SoundEvent> SHADOWCALLING =
            reg("shadowcalling");
}
