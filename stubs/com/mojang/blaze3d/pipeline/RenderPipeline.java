// Stand-in for Minecraft's blaze3d RenderPipeline, used only to compile, run and test the mod here.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    @Override
    public String toString() { return location; }
}
