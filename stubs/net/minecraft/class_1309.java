// Host stand-in, not shipped: a Minecraft living entity.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297
{
    public float health = 20;

    // Any ALLOW_DAMAGE listener may cancel the hit; otherwise health drops, and at none left the entity dies.
    public boolean damage(class_1282 source, float amount)
    {
        for (ServerLivingEntityEvents.AllowDamage listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners)
        {
            if (!listener.allowDamage(this, source, amount))
                return false;
        }
        // No armour or hurt cooldown here, unlike Minecraft: each allowed hit takes the full
        // amount.
        health -= amount;
        if (health <= 0)
            ServerLivingEntityEvents.AFTER_DEATH.listeners.forEach(listener -> listener.afterDeath(this, source));
        return true;
    }
}
