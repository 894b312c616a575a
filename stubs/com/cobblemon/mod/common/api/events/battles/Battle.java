// Host stand-in, not shipped: a Cobblemon battle.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import net.minecraft.class_3222;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Battle
{
    public final boolean isPvP;
    public final List<class_3222> players = new ArrayList<>();
    private final List<class_3222> winners;
    private final List<class_3222> losers;

    // A battle against the game (isPvP false) has only its player among winners or losers.
    public Battle(boolean isPvP, List<class_3222> winners, List<class_3222> losers)
    {
        this.isPvP = isPvP;
        this.winners = winners;
        this.losers = losers;
        players.addAll(winners);
        players.addAll(losers);
    }

    public List<Actor> getWinners()
    {
        return winners.stream().map(Actor::new).toList();
    }

    public List<Actor> getLosers()
    {
        return losers.stream().map(Actor::new).toList();
    }

    public void end(boolean wasWildCapture)
    {
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(this, wasWildCapture));
    }

    public static class Actor
    {
        private final UUID uuid;

        Actor(class_3222 player)
        {
            uuid = player.method_5667();
        }

        public UUID getUuid()
        {
            return uuid;
        }
    }
}
