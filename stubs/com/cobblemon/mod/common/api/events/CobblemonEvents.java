// Host stand-in, not shipped: Cobblemon's events.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CobblemonEvents
{
    public static final Observable<BattleVictoryEvent> BATTLE_VICTORY = new Observable<>();

    public static class Observable<T>
    {
        private final List<Consumer<T>> handlers = new ArrayList<>();

        /**
         * Ignores priority, unlike Cobblemon, which orders handlers by it.
         */
        public void subscribe(Priority priority, Consumer<T> handler)
        {
            handlers.add(handler);
        }

        public void post(T event)
        {
            handlers.forEach(handler -> handler.accept(event));
        }
    }
}
