// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ItemBlockRenderTypes: a block's chunk layer.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    public static RenderType m_109282_(BlockState state) {
        return state.m_60734_().renderType;
    }
}
