// Stand-in for Minecraft 1.20.1's net.minecraft.client.OptionInstance: one option's value.
package net.minecraft.client;

/**
 * No setter, unlike real OptionInstance.
 */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }
}
