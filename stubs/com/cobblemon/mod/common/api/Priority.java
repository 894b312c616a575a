// Host stand-in, not shipped: Cobblemon's event handler priority.
package com.cobblemon.mod.common.api;

public enum Priority
{
    HIGH
}
