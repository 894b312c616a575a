// Host stand-in, not shipped: the Minecraft server.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer
{
    private final class_3324 players = new class_3324();
    private int ticks;

    public int method_3780()
    {
        return ticks;
    }

    public class_3324 method_3760()
    {
        return players;
    }

    public class_3222 join(String name)
    {
        class_3222 player = new class_3222(this, name);
        players.online.put(player.method_5667(), player);
        return player;
    }

    // One server tick: 20 make a second.
    public void tick()
    {
        // Only END_SERVER_TICK fires here; a real tick also runs worlds and START_SERVER_TICK.
        ticks++;
        ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }
}
