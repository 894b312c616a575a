/*
 * Lets players damage each other only after a Cobblemon PvP battle between them has ended. A
 * victory queues winner-to-loser entries, plus loser-to-winner ones unless Protect_Winner is set,
 * in pendingPvP and starts a per-player countdown. tick() counts these down once per server tick;
 * at zero it moves the player's pending entries into pvpEnabled, applies an effect to each target
 * and shows a boss bar. The damage hook asks canAttack whether the attacker holds an unexpired
 * entry for the victim. A death clears that player's state, and tick() drops the bar and active
 * list once every entry has expired.
 */
package com.github.zenrorel.pvpenabler

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1259
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_2561
import net.minecraft.class_3213
import net.minecraft.class_3222
import net.minecraft.class_3417
import java.util.UUID

object PvPListener {

    /**
     * Read through its own loadConfig() call when this object is first accessed, not taken from
     * PvPEnabler.config.
     */
    private val config = ConfigLoader.loadConfig()

    /**
     * One direction only: the player whose UUID keys the list may hurt target until expiresAt,
     * counted in server ticks.
     */
    data class PvPEntry(
        val target: UUID,
        val expiresAt: Long
    )

    // Active PvP
    private val pvpEnabled = mutableMapOf<UUID, MutableList<PvPEntry>>()

    // Grace period
    private val pendingPvP = mutableMapOf<UUID, MutableList<PvPEntry>>()
    /**
     * Ticks left per player; tick() takes one off on every server tick, 20 to a second.
     */
    private val countdowns = mutableMapOf<UUID, Int>()

    // BossBars
    private val bossBars = mutableMapOf<UUID, class_3213>()

    /**
     * Each call subscribes all four handlers again, so calling it twice would run each handler
     * twice per event.
     */
    fun register() {

        // BATTLE SETUP (SERVER-AUTHORITATIVE)
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.HIGH, this::onBattleEnd)

        // DAMAGE CONTROL (SERVER-AUTHORITATIVE)
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->

            val attacker = source.method_5526() as? class_3222
                ?: source.method_5529() as? class_3222
                ?: return@register true

            // Reaching here means a player caused the damage; a victim that is not a player still
            // takes it.
            val target = entity as? class_3222
                ?: return@register true

            val attackerUuid = attacker.method_5667()
            val targetUuid = target.method_5667()

            val server = attacker.field_13995

            // Also prunes the attacker's expired entries as a side effect.
            val allowed = canAttack(attackerUuid, targetUuid, server)

            if (!allowed) {
                attacker.method_43496(
                    class_2561.method_43470("§cWin a Pokémon battle to attack this player!")
                )
                // For ALLOW_DAMAGE, returning false cancels this damage.
                return@register false
            }

            true
        }

        // DEATH HANDLING
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ ->

            val player = entity as? class_3222 ?: return@register

            handleDeath(player)
        }

        // SERVER TICK (COUNTDOWN + BOSSBAR UPDATE)
        ServerTickEvents.END_SERVER_TICK.register { server ->
            tick(server)
        }
    }

    fun onBattleEnd(event: BattleVictoryEvent) {
        if (event.wasWildCapture) return
        // Skips only an explicit false.
        if (event.battle.isPvP == false) return

        // Resolve a server reference from the first player participant
        val serverPlayer = event.battle.players.firstOrNull()
            ?: return

        val server = serverPlayer.field_13995
            ?: return

        val now = server.method_3780()
        // Example: PvP_Timer 60 gives 1200 ticks.
        val durationTicks = config.PvP_Timer * 20L
        val countdownSeconds = config.PvP_Countdown

        // Participants not found online are dropped, so they receive no entries.
        val winners = event.battle.getWinners().mapNotNull {
            server.method_3760().method_14602(it.getUuid())
        }

        val losers = event.battle.getLosers().mapNotNull {
            server.method_3760().method_14602(it.getUuid())
        }

        for (winner in winners) {
            for (loser in losers) {
                // Every pair's expiry counts from the battle's end, so the countdown uses up part
                // of the window: a 60 s timer with a 5 s countdown leaves about 55 s of active
                // PvP.
                val expiry = now + durationTicks

                addPending(winner.method_5667(), loser.method_5667(), expiry)

                if (!config.Protect_Winner) {
                    addPending(loser.method_5667(), winner.method_5667(), expiry)
                }

                // Runs once per pair, so a winner facing several losers has its countdown
                // overwritten with the same value each time.
                startCountdown(winner, countdownSeconds)
                startCountdown(loser, countdownSeconds)

                // PvP start sound
                winner.method_5783(class_3417.field_17265, 1f, 1f)
                loser.method_5783(class_3417.field_17265, 1f, 1f)
            }
        }
    }

    // COUNTDOWN
    private fun startCountdown(player: class_3222, seconds: Int) {
        // 5 seconds becomes 100 ticks; zero or fewer activates on the next tick, since newTime is
        // then at most zero.
        countdowns[player.method_5667()] = seconds * 20

        player.method_7353(
            class_2561.method_43470("§ePvP starts in §c$seconds"),
            true
        )
    }

    // TICK
    fun tick(server: net.minecraft.server.MinecraftServer) {
        val now = server.method_3780()

        // Countdown processing
        val iterator = countdowns.entries.iterator()
        while (iterator.hasNext()) {
            val (uuid, timeLeft) = iterator.next()

            val player = server.method_3760().method_14602(uuid)

            // The countdown is dropped for an offline player, but that player's pending entries
            // stay in pendingPvP.
            if (player == null) {
                iterator.remove()
                continue
            }

            val newTime = timeLeft - 1

            // A 100-tick countdown activates on the hundredth tick after it starts.
            if (newTime <= 0) {
                iterator.remove()

                // Activate PvP from pending list
                val pending = pendingPvP.remove(uuid)
                if (pending != null) {
                    // Joins the active list; an entry for a target already there replaces the older one.
                    val active = pvpEnabled.getOrPut(uuid) { mutableListOf() }
                    active.removeIf { old -> pending.any { it.target == old.target } }
                    active.addAll(pending)

                    val durationTicks = config.PvP_Timer * 20L

                    for (entry in pending) {
                        // An offline target gets no effect, but its entry still counts as active.
                        val target = server.method_3760().method_14602(entry.target) ?: continue

                        // The effect lasts the full timer from activation, longer than the entry
                        // itself, whose expiry was set at battle end.
                        target.method_6092(
                            class_1293(
                                class_1294.field_5912,
                                durationTicks.toInt(),
                                0,
                                false,
                                false,
                                true
                            )
                        )
                    }

                    showBossBar(player)
                }

                // Sent even when there was nothing pending, such as for a protected winner's
                // opponent who got no entries.
                player.method_7353(
                    class_2561.method_43470("§aPvP ACTIVE!"),
                    true
                )

                continue
            }

            countdowns[uuid] = newTime
            // Only whole seconds are announced: a countdown of 100 ticks shows 4 when it reaches
            // 80, and nothing from 99 to 81.
            if (newTime % 20 != 0) continue

            player.method_7353(
                class_2561.method_43470("§ePvP starts in §c${newTime / 20}"),
                true
            )
        }

        // BossBar updates (over a copy, since expired bars are removed inside the loop)
        for ((uuid, bar) in bossBars.toList()) {

            // Bars of offline players are kept until they return.
            val player = server.method_3760().method_14602(uuid) ?: continue
            val list = pvpEnabled[uuid] ?: continue

            val validEntries = list.filter { it.expiresAt > now }

            if (validEntries.isEmpty()) {
                removeBossBar(player)
                pvpEnabled.remove(uuid)
                continue
            }

            // The bar tracks the latest expiry among all of the player's targets.
            val maxExpiry = validEntries.maxOf { it.expiresAt }
            val remaining = (maxExpiry - now).coerceAtLeast(0L)

            // Example: 600 ticks remaining of a 1200-tick timer gives 0.5.
            val progress = remaining.toFloat() / (config.PvP_Timer * 20L)

            bar.method_5408(progress)
            bar.method_5413(
                class_2561.method_43470("PvP ends in ${remaining / 20}s")
            )
        }
    }

    // CHECK
    private fun canAttack(
        attacker: UUID,
        target: UUID,
        server: net.minecraft.server.MinecraftServer
    ): Boolean {

        // A player with no active list can attack no one.
        val list = pvpEnabled[attacker] ?: return false
        val now = server.method_3780()

        // Uses a strict less-than, so an entry still allows attacks on its exact expiry tick.
        list.removeIf { it.expiresAt < now }

        return list.any { it.target == target }
    }

    // DEATH
    private fun handleDeath(player: class_3222) {
        val uuid = player.method_5667()

        pvpEnabled.remove(uuid)
        pendingPvP.remove(uuid)
        countdowns.remove(uuid)

        // Revokes every other player's permission to attack the dead player, in both active and
        // pending lists.
        for ((_, list) in pvpEnabled) {
            list.removeIf { it.target == uuid }
        }

        for ((_, list) in pendingPvP) {
            list.removeIf { it.target == uuid }
        }

        // Only the dead player's effect is cleared; targets it put effects on keep theirs.
        player.method_6016(class_1294.field_5912)
        removeBossBar(player)

        player.method_43496(
            class_2561.method_43470("§cPvP disabled due to death.")
        )
    }

    // HELPERS
    private fun addPending(attacker: UUID, target: UUID, expiresAt: Long) {
        val list = pendingPvP.getOrPut(attacker) { mutableListOf() }
        // Keeps at most one pending entry per target, so a newer battle replaces the older expiry.
        list.removeIf { it.target == target }
        list.add(PvPEntry(target, expiresAt))
    }

    // BOSSBAR
    private fun showBossBar(player: class_3222) {
        val uuid = player.method_5667()

        // One bar per player, created on first use and reused after that.
        val bar = bossBars.getOrPut(uuid) {
            class_3213(
                class_2561.method_43470("PvP ACTIVE"),
                class_1259.class_1260.field_5784,
                class_1259.class_1261.field_5795
            )
        }

        bar.method_14088(player)
    }

    private fun removeBossBar(player: class_3222) {
        // Removing it from the map before detaching it means a later showBossBar creates a fresh
        // bar.
        val bar = bossBars.remove(player.method_5667())
        bar?.method_14089(player)
    }
}
