/*
 * While DEBUG is true and a level and f_91074_ exist, each call marks every entity in the level's
 * m_104735_() list with one particle. The particle sits at the entity's position, raised by half
 * of m_20206_(). Its type shows whether EntityUtils.shouldCull reports the entity culled.
 */
package team.teampotato.ruok.util.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;

public class EntityDebugUtil {
    /**
     * While false, tickEntityViewDebug spawns nothing.
     */
    public static boolean DEBUG = false;
    private static final Minecraft mc = Minecraft.m_91087_();

    public static void tickEntityViewDebug() {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (DEBUG) {
            for (Entity entity : mc.f_91073_.m_104735_()) {
                SimpleParticleType type;
                if (EntityUtils.shouldCull(entity)) {
                    type = ParticleTypes.f_123810_;
                } else {
                    type = ParticleTypes.f_123748_;
                }
                spawnParticleAtEntity(entity, type, mc.f_91073_);
            }
        }
    }

    private static void spawnParticleAtEntity(Entity entity, SimpleParticleType particleType, ClientLevel world){
        if (world != null) {
            world.m_7106_(particleType,
                    entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() / 2.0D,
                    entity.m_20189_(),
                    0.0D, 0.0D, 0.0D);
        }
    }
}
