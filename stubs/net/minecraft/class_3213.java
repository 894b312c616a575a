// Host stand-in, not shipped: a Minecraft server boss bar.
package net.minecraft;

public class class_3213 extends class_1259
{
    public class_2561 text;
    public float fill = 1;

    public class_3213(class_2561 text, class_1260 colour, class_1261 style)
    {
        this.text = text;
    }

    public void method_5408(float fill)
    {
        this.fill = fill;
    }

    public void method_5413(class_2561 text)
    {
        this.text = text;
    }

    /**
     * Adding a player twice lists them twice here; Minecraft keeps a set.
     */
    public void method_14088(class_3222 player)
    {
        player.bossBars.add(this);
    }

    public void method_14089(class_3222 player)
    {
        player.bossBars.remove(this);
    }

    @Override
    public String toString()
    {
        return text + String.format(" (%.0f%% full)", fill * 100);
    }
}
