// Host stand-in, not shipped: Minecraft's sound events, named by a string.
package net.minecraft;

public class class_3417
{
    public static final String field_17265 = "field_17265";
}
