// Stand-in for Fabric Loader's ModContainer, used only to compile, run and test the mod here.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final ModMetadata metadata;

    public ModContainer(ModMetadata metadata) { this.metadata = metadata; }

    public ModMetadata getMetadata() { return metadata; }
}
