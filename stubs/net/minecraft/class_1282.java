// Host stand-in, not shipped: a Minecraft damage source.
package net.minecraft;

public class class_1282
{
    private final class_1297 direct;
    private final class_1297 attacker;

    // direct dealt the hit (a player, or the arrow it shot); attacker is responsible for it. Both null for a fall.
    public class_1282(class_1297 direct, class_1297 attacker)
    {
        this.direct = direct;
        this.attacker = attacker;
    }

    public class_1297 method_5526()
    {
        return direct;
    }

    public class_1297 method_5529()
    {
        return attacker;
    }
}
