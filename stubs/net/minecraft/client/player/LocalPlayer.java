// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: the player entity on this client.
package net.minecraft.client.player;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer() {
        super(BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation("player")).orElseThrow());
    }
}
