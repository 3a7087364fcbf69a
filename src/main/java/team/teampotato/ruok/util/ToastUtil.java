package team.teampotato.ruok.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

public class ToastUtil {
    /** Shows a system toast; call it on the game thread. */
    public static void send(Component title, Component description) {
        // Every toast sent here uses the PERIODIC_NOTIFICATION id, whatever its title.
        SystemToast.m_94869_(Minecraft.m_91087_().m_91300_(), SystemToast.SystemToastIds.PERIODIC_NOTIFICATION, title, description);
    }
}
