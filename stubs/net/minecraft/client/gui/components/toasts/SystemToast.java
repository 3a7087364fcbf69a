// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.toasts.SystemToast: a titled notice.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public record SystemToast(SystemToastIds id, Component title, Component message) {
    public static void m_94869_(ToastComponent toasts, SystemToastIds id, Component title, Component message) {
        toasts.m_94922_(new SystemToast(id, title, message));
    }

    /**
     * The game's enum has more ids than this one.
     */
    public enum SystemToastIds { PERIODIC_NOTIFICATION }
}
