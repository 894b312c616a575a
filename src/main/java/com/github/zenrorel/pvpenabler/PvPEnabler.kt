/*
 * Runs once at mod initialization, loading the configuration into the shared field before
 * registering the PvP listener's event handlers.
 */
package com.github.zenrorel.pvpenabler

import net.fabricmc.api.ModInitializer
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

class PvPEnabler: ModInitializer {
    companion object {
        const val MOD_ID = "com/github/zenrorel/pvpenabler"
        val LOGGER: Logger = LogManager.getLogger()
        /**
         * Lateinit, so any read before onInitialize assigns it throws in Kotlin.
         */
        lateinit var config: PvPEnablerConfig
    }

    override fun onInitialize() {
        LOGGER.info("Cobblemon PvP Enabler initialized")

        config = ConfigLoader.loadConfig()

        PvPListener.register()
    }
}
