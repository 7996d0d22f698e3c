// Stand-in for Fabric API's PacketSender, used only to compile, run and test the mod here.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
