// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options: the vertical field of view, 70 by default.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }
}
