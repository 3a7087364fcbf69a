// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.toasts.ToastComponent: prints each toast
// it is given and keeps it.
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToastComponent {
    public final List<SystemToast> shown = new CopyOnWriteArrayList<>();

    public void m_94922_(SystemToast toast) {
        shown.add(toast);
        System.out.println("[toast] " + toast.title().getString() + ": " + toast.message().getString());
    }
}
