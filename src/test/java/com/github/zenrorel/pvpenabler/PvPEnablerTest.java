/*
 * Runs the PvP enabler mod end to end on a simulated server. Before any test, a log4j appender is
 * set to capture log messages, a partial config file is written, and the mod is started once
 * through ExampleServer. Each test makes players with server.join, ends a Battle to post a victory
 * event, and advances time with server.tick at 20 ticks a second. It then probes the mod's damage
 * rule through the return value of damage and the lines each player was shown. All tests share one
 * server, one mod instance and its config, so the test that changes Protect_Winner restores it in
 * a finally block.
 */
package com.github.zenrorel.pvpenabler;

import com.cobblemon.mod.common.api.events.battles.Battle;
import com.google.gson.JsonParser;
import example.ExampleServer;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.*;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.*;
import org.junit.jupiter.api.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

// The mod is loaded once, from fabric.mod.json, on the stand-in host in stubs/; each test has its own players.
class PvPEnablerTest
{
    private static final String REFUSED = "chat: §cWin a Pokémon battle to attack this player!";
    /**
     * A path relative to the working directory; tests write, delete and read this file directly.
     */
    private static final Path CONFIG = Path.of("config", "cobblemon-pvpenabler.json");
    /**
     * Holds the formatted text of every root log event at INFO or above, in arrival order, filled
     * by the appender from loadMod.
     */
    private static final List<String> logged = new ArrayList<>();
    /**
     * One server for all tests, so its tick count keeps growing from test to test.
     */
    private static final MinecraftServer server = new MinecraftServer();

    @BeforeAll
    static void loadMod() throws Exception
    {
        LoggerContext logs = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = logs.getConfiguration().getRootLogger();
        // No filter and no layout; only the formatted message is kept.
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY)
        {
            @Override
            public void append(LogEvent event)
            {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        root.addAppender(appender, Level.INFO, null);
        // Both the appender level and the root level must allow INFO, and updateLoggers makes
        // existing loggers pick up the change.
        root.setLevel(Level.INFO);
        logs.updateLoggers();

        // A file missing keys: the handlers must use its timer of 60 seconds.
        Files.createDirectories(CONFIG.getParent());
        // This must be written before loadMods, since the mod reads the config while it starts.
        Files.writeString(CONFIG, "{\"PvP_Timer\": 60}");
        ExampleServer.loadMods();
    }

    private static void win(class_3222 winner, class_3222 loser)
    {
        // A PvP battle (isPvP true) that ends without a wild capture; the tests expect only this
        // kind to start a countdown.
        new Battle(true, List.of(winner), List.of(loser)).end(false);
    }

    private static void seconds(double seconds)
    {
        // Runs seconds × 20 ticks, e.g. 0.25 gives 5 ticks and 0.75 gives 15.
        for (int i = 0; i < seconds * 20; i++)
            server.tick();
    }

    private static boolean hit(class_3222 attacker, class_3222 target)
    {
        // The attacker is both the direct dealer and the one responsible, as for a melee hit;
        // false means a listener cancelled it.
        return target.damage(new class_1282(attacker, attacker), 1);
    }

    private static String lastShown(class_3222 player, String kind)
    {
        // Keeps the last line with the given prefix, or null if the player saw none.
        return player.shown.stream().filter(line -> line.startsWith(kind)).reduce((first, next) -> next).orElse(null);
    }

    @Test
    void startLogsAndLoadsConfig()
    {
        assertTrue(logged.contains("Cobblemon PvP Enabler initialized"));
        assertEquals(60L, PvPEnabler.Companion.getConfig().PvP_Timer);
    }

    @Test
    void configGainsMissingKeysAndDefaultsWhenAbsentEmptyOrMalformed() throws Exception
    {
        // Reading the file back shows that the missing keys were written with their defaults, 5
        // and false, next to the kept timer.
        var saved = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(60, saved.get("PvP_Timer").getAsInt());
        assertEquals(5, saved.get("PvP_Countdown").getAsInt());
        assertFalse(saved.get("Protect_Winner").getAsBoolean());

        // The handlers keep their own copy; only ConfigLoader's cache is dropped, to read again.
        Field cache = ConfigLoader.class.getDeclaredField("config");
        cache.setAccessible(true);
        // Three cases: no file (null), an empty file, and JSON cut off before its closing brace.
        for (String content : new String[] { null, "", "{\"PvP_Timer\": 60" })
        {
            Files.deleteIfExists(CONFIG);
            if (content != null)
                Files.writeString(CONFIG, content);
            cache.set(null, null);
            PvPEnablerConfig config = ConfigLoader.loadConfig();
            // Each case falls back to a 600-second timer and rewrites the file with it.
            assertEquals(600L, config.PvP_Timer);
            assertEquals(5, config.PvP_Countdown);
            assertFalse(config.Protect_Winner);
            assertEquals(600, JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject().get("PvP_Timer").getAsInt());
        }
    }

    @Test
    void pvpVictoryStartsCountdownForBoth()
    {
        class_3222 winner = server.join("winner");
        class_3222 loser = server.join("loser");
        win(winner, loser);
        for (class_3222 player : List.of(winner, loser))
        {
            // The countdown starts at 5, the default PvP_Countdown, for both sides.
            assertEquals("action bar: §ePvP starts in §c5", lastShown(player, "action bar"));
            assertEquals("sound: field_17265", lastShown(player, "sound"));
        }
        // During the countdown, hits are refused in both directions.
        assertFalse(hit(winner, loser));
        assertFalse(hit(loser, winner));
        assertEquals(REFUSED, lastShown(winner, "chat"));
    }

    @Test
    void wildCaptureAndNonPvPBattlesChangeNothing()
    {
        class_3222 first = server.join("first");
        class_3222 second = server.join("second");
        new Battle(true, List.of(first), List.of(second)).end(true);
        new Battle(false, List.of(first), List.of(second)).end(false);
        // Six seconds is longer than the 5-second countdown, so any countdown would have ended by
        // now.
        seconds(6);
        assertTrue(first.shown.isEmpty());
        assertTrue(second.shown.isEmpty());
        assertFalse(hit(first, second));
    }

    @Test
    void countdownDropsEachSecondThenActivates()
    {
        class_3222 winner = server.join("winner");
        class_3222 loser = server.join("loser");
        win(winner, loser);
        // After 5 ticks the display still reads 5; the drop to 4 comes at a full second.
        seconds(0.25);
        assertFalse(hit(winner, loser));
        assertEquals("action bar: §ePvP starts in §c5", lastShown(winner, "action bar"));
        seconds(0.75);
        assertEquals("action bar: §ePvP starts in §c4", lastShown(winner, "action bar"));
        seconds(4);
        assertEquals("action bar: §aPvP ACTIVE!", lastShown(winner, "action bar"));
        // 60 × 20 = 1200 ticks, the configured 60-second timer, applied as glowing on the loser.
        assertEquals(60 * 20, loser.effects.get(class_1294.field_5912).duration);
        assertEquals(1, winner.bossBars.size());
        assertTrue(hit(winner, loser));
    }

    @Test
    void hitsDirectOrByArrowNeedAnActiveRight()
    {
        class_3222 winner = server.join("winner");
        class_3222 loser = server.join("loser");
        class_3222 stranger = server.join("stranger");
        win(winner, loser);
        seconds(5);
        assertTrue(hit(winner, loser));
        // An arrow: the direct entity is a plain entity, but the loser is responsible, so it
        // counts as the loser's hit and takes the winner from 20 to 19.
        assertTrue(winner.damage(new class_1282(new class_1297(), loser), 1));
        assertEquals(19, winner.health);
        assertFalse(hit(stranger, loser));
        // The stranger's arrow is refused, so the loser stays at the 19 left by the winner's hit.
        assertFalse(loser.damage(new class_1282(new class_1297(), stranger), 1));
        assertEquals(19, loser.health);
        assertEquals(REFUSED, lastShown(stranger, "chat"));
    }

    @Test
    void damageFromAnythingElseIsUntouched()
    {
        class_3222 player = server.join("player");
        class_1309 mob = new class_1309();
        // Covers a source with no entity (as in a fall), a mob hitting a player, and a player
        // hitting a mob.
        assertTrue(player.damage(new class_1282(null, null), 1));
        assertTrue(player.damage(new class_1282(mob, mob), 1));
        assertTrue(mob.damage(new class_1282(player, player), 1));
        assertTrue(player.shown.isEmpty());
    }

    @Test
    void bossBarFollowsTheTimerThenRightsExpire()
    {
        class_3222 winner = server.join("winner");
        class_3222 loser = server.join("loser");
        win(winner, loser);
        // Thirty seconds after the win, the bar shows 30 of the 60 seconds left, so its fill is
        // 0.5.
        seconds(30);
        assertEquals("PvP ends in 30s", winner.bossBars.get(0).text.toString());
        assertEquals(0.5f, winner.bossBars.get(0).fill);
        seconds(30);
        assertTrue(winner.bossBars.isEmpty());
        assertFalse(hit(winner, loser));
    }

    @Test
    void deathDropsRightsCountdownGlowAndBar()
    {
        class_3222 killer = server.join("killer");
        class_3222 victim = server.join("victim");
        class_3222 other = server.join("other");
        win(killer, victim);
        seconds(5);
        // The victim now also has a countdown pending with other when it dies.
        win(other, victim);
        // Dealing damage equal to the victim's full health brings it to 0, which fires
        // AFTER_DEATH.
        assertTrue(victim.damage(new class_1282(killer, killer), victim.health));
        // Waiting out the pending countdown shows that death cleared it too, since other is still
        // refused afterwards.
        seconds(5);
        assertEquals("chat: §cPvP disabled due to death.", victim.shown.get(victim.shown.size() - 1));
        assertTrue(victim.effects.isEmpty());
        assertTrue(victim.bossBars.isEmpty());
        assertFalse(hit(killer, victim));
        assertFalse(hit(other, victim));
        assertFalse(hit(victim, killer));
    }

    @Test
    void protectWinnerKeepsTheLoserFromHittingBack()
    {
        class_3222 winner = server.join("winner");
        class_3222 loser = server.join("loser");
        // The config returned here is the one the handlers read, so changing it takes effect at
        // once.
        PvPEnabler.Companion.getConfig().Protect_Winner = true;
        try
        {
            win(winner, loser);
            seconds(5);
            assertTrue(hit(winner, loser));
            assertFalse(hit(loser, winner));
        }
        finally
        {
            PvPEnabler.Companion.getConfig().Protect_Winner = false;
        }
    }

    @Test
    void rightsFromSeveralBattlesAddUp()
    {
        class_3222 winner = server.join("winner");
        class_3222 first = server.join("first");
        class_3222 second = server.join("second");
        win(winner, first);
        seconds(5);
        // The second win comes while the first rights are active; both hits succeed, so new rights
        // do not replace old ones.
        win(winner, second);
        seconds(5);
        assertTrue(hit(winner, first));
        assertTrue(hit(winner, second));
    }
}
