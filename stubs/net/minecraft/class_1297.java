// Host stand-in, not shipped: a Minecraft entity (an arrow, say).
package net.minecraft;

public class class_1297
{
}
