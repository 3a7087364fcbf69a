// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction: only its Axis is used.
package net.minecraft.core;

public enum Direction {
    ;

    public enum Axis { X, Y, Z }
}
