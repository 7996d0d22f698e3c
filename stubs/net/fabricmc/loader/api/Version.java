// Stand-in for Fabric Loader's Version, used only to compile, run and test the mod here.
package net.fabricmc.loader.api;

@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
