// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence: only named in a tooltip signature.
package net.minecraft.util;

public interface FormattedCharSequence {
}
