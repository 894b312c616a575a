// Host stand-in, not shipped: a Minecraft status effect instance.
package net.minecraft;

public class class_1293
{
    public final String effect;
    public final int duration;

    public class_1293(String effect, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon)
    {
        this.effect = effect;
        this.duration = duration;
    }

    @Override
    public String toString()
    {
        return effect + " for " + duration + " ticks";
    }
}
