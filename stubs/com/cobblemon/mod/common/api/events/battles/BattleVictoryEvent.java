// Host stand-in, not shipped: Cobblemon's battle victory event.
package com.cobblemon.mod.common.api.events.battles;

public class BattleVictoryEvent
{
    public final Battle battle;
    public final boolean wasWildCapture;

    public BattleVictoryEvent(Battle battle, boolean wasWildCapture)
    {
        this.battle = battle;
        this.wasWildCapture = wasWildCapture;
    }
}
