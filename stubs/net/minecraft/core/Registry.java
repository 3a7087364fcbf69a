// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * Registering an id twice overwrites it here, where the game's registry throws.
     */
    public static <T, V extends T> V m_122961_(Registry<T> registry, String id, V value) {
        ResourceLocation key = new ResourceLocation(id);
        registry.byId.put(key, value);
        registry.keys.put(value, key);
        return value;
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return id == null ? Optional.empty() : Optional.ofNullable(byId.get(id));
    }

    public ResourceLocation m_7981_(T value) {
        return keys.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
