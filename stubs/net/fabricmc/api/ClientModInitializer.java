// Stand-in for Fabric Loader's ClientModInitializer, used only to compile, run and test the mod here.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
