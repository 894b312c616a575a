// Host stand-in, not shipped: Minecraft's player manager.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_3324
{
    public final Map<UUID, class_3222> online = new HashMap<>();

    public class_3222 method_14602(UUID uuid)
    {
        return online.get(uuid);
    }
}
