// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static int m_14107_(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }
}
