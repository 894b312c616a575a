/*
 * Settings mapped from JSON; each field name is its JSON key.
 */
package com.github.zenrorel.pvpenabler;

public class PvPEnablerConfig
{
    public boolean Protect_Winner = false;
    public Long PvP_Timer = 600L;
    public Integer PvP_Countdown = 5;
}
