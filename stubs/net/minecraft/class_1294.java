// Host stand-in, not shipped: Minecraft's status effects, named by a string.
package net.minecraft;

public class class_1294
{
    public static final String field_5912 = "glowing";
}
