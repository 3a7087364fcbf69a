// Stand-in for Forge 47 (Minecraft 1.20.1)'s net.minecraftforge.fml.ModLoadingContext: keeps the extensions the
// mod registers, so that the mods list can find its config screen.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /**
     * One map for every mod, unlike Forge.
     */
    private final Map<Class<?>, Supplier<?>> extensions = new ConcurrentHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(extensions.get(point)).map(s -> point.cast(s.get()));
    }
}
