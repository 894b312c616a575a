// The host's part, for the tests and the example; not shipped: loads the mod as Fabric's loader
// does, then plays one round on the stand-in server.
package example;

import com.cobblemon.mod.common.api.events.battles.Battle;
import com.github.zenrorel.pvpenabler.ConfigLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ExampleServer
{
    // Reads fabric.mod.json from the classpath and calls onInitialize() on each main entrypoint.
    public static void loadMods() throws Exception
    {
        // Only string entries naming a class with a no-argument constructor work here; Fabric's
        // loader also accepts object entries with a language adapter, such as Kotlin objects.
        try (Reader in = new InputStreamReader(ExampleServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8))
        {
            for (JsonElement entry : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main"))
                ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    public static void main(String[] args) throws Exception
    {
        class_3222.echo = true;
        loadMods();
        MinecraftServer server = new MinecraftServer();
        class_3222 alice = server.join("Alice");
        class_3222 bob = server.join("Bob");

        System.out.println("-- Alice wins a PvP battle against Bob");
        new Battle(true, List.of(alice), List.of(bob)).end(false);
        hit(alice, bob, alice);
        hit(bob, alice, bob);

        System.out.println("-- The countdown runs");
        seconds(server, ConfigLoader.loadConfig().PvP_Countdown);
        hit(alice, bob, alice);
        hit(bob, alice, new class_1297());

        for (int i = 0; i < 3; i++)
        {
            seconds(server, 10);
            System.out.println("-- Alice's boss bar: " + alice.bossBars + ", Bob's: " + bob.bossBars);
        }

        System.out.println("-- Alice hits Bob hard");
        bob.damage(new class_1282(alice, alice), bob.health);
    }

    // direct is the attacker itself, or an arrow it shot.
    private static void hit(class_3222 attacker, class_3222 target, class_1297 direct)
    {
        boolean hurt = target.damage(new class_1282(direct, attacker), 1);
        System.out.println("-- " + attacker.name + (direct == attacker ? " hits " : " shoots ") + target.name
                + (hurt ? ": health " + target.health : ": cancelled"));
    }

    private static void seconds(MinecraftServer server, int seconds)
    {
        for (int i = 0; i < seconds * 20; i++)
            server.tick();
    }
}
