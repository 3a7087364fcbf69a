// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks: air, stone and glass.
package net.minecraft.world.level.block;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.material.MapColor;

/**
 * Holds three blocks, not the game's full list.
 */
public final class Blocks {
    public static final Block f_50016_ = new Block(MapColor.f_283808_, RenderType.m_110451_(), false);
    public static final Block f_50069_ = new Block(new MapColor(0x707070), RenderType.m_110451_(), true);
    public static final Block f_50058_ = new Block(MapColor.f_283808_, RenderType.m_110463_(), true);
}
