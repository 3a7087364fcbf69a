// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: the entities this client renders.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new TreeMap<>();

    public void m_104739_(int id, Entity entity) {
        entities.put(id, entity);
    }

    public Iterable<Entity> m_104735_() {
        return entities.values();
    }

    public int m_104813_() {
        return entities.size();
    }
}
