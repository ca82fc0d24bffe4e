// Stand-in for the host API type net.minecraft.client.AttackIndicatorStatus: only the members the archivist mod calls.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF, CROSSHAIR, HOTBAR;
}
