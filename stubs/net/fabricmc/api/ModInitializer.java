// Host stand-in, not shipped: the Fabric loader's entrypoint type.
package net.fabricmc.api;

public interface ModInitializer
{
    void onInitialize();
}
