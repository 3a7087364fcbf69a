// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Block: map colour, render layer and collision.
package net.minecraft.world.level.block;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Has no properties object and only one state, unlike the game's Block.
 */
public class Block {
    private final MapColor mapColor;
    public final RenderType renderType;
    public final boolean f_60443_;
    private final BlockState defaultState = new BlockState(this);

    public Block(MapColor mapColor, RenderType renderType, boolean hasCollision) {
        this.mapColor = mapColor;
        this.renderType = renderType;
        this.f_60443_ = hasCollision;
    }

    public MapColor m_284356_() {
        return mapColor;
    }

    public BlockState m_49966_() {
        return defaultState;
    }
}
