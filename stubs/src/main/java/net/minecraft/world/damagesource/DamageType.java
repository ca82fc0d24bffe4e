// Stand-in for the host API type net.minecraft.world.damagesource.DamageType: a kind of damage (record; f_268677_ = msgId).
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268462_) {
}
