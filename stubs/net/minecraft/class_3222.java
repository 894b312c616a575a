// Host stand-in, not shipped: a player on the Minecraft server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3222 extends class_1309
{
    // Set by the example: print each line a player is shown, as it is shown.
    public static boolean echo;

    public final MinecraftServer field_13995;
    public final String name;
    private final UUID uuid = UUID.randomUUID();
    // What the player was shown, in order: "chat: ", "action bar: ", "sound: ", "effect: " lines.
    public final List<String> shown = new ArrayList<>();
    public final Map<String, class_1293> effects = new HashMap<>();
    public final List<class_3213> bossBars = new ArrayList<>();

    public class_3222(MinecraftServer server, String name)
    {
        this.field_13995 = server;
        this.name = name;
    }

    public UUID method_5667()
    {
        return uuid;
    }

    public void method_43496(class_2561 text)
    {
        method_7353(text, false);
    }

    public void method_7353(class_2561 text, boolean overlay)
    {
        show((overlay ? "action bar: " : "chat: ") + text);
    }

    public void method_5783(String sound, float volume, float pitch)
    {
        show("sound: " + sound);
    }

    public void method_6092(class_1293 effect)
    {
        // Replaces any effect of the same kind; Minecraft instead merges it into the one already
        // active.
        effects.put(effect.effect, effect);
        show("effect: " + effect);
    }

    public void method_6016(String effect)
    {
        effects.remove(effect);
    }

    private void show(String line)
    {
        shown.add(line);
        if (echo)
            System.out.printf("[%6.2fs] %s sees %s%n", field_13995.method_3780() / 20.0, name, line);
    }
}
