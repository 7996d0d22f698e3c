/*
 * Widens the nametag visibility check so the local player's own tag can show. It only ever turns a
 * false result into true, and only for the client's own player with ownNametag on, outside first
 * person, with the HUD shown and while not invisible.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Own-nametag visibility: shows the local player's nametag when enabled, unless in
 *  first person, with the HUD hidden, or while invisible. */
@Mixin(net.minecraft.class_1007.class)
public abstract class AvatarRendererMixin {
    @org.spongepowered.asm.mixin.injection.Inject(method = "method_74935(Lnet/minecraft/class_11890;D)Z",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"), cancellable = true)
    private void spectra$ownNametag(net.minecraft.class_11890 entity, double distanceToCameraSq,
                                    org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // A true result from the stock check is left alone, so this hook never hides a tag.
        if (cir.getReturnValueZ() || !com.calvoria.core.SpectraCore.isReady()) return;
        var mc = net.minecraft.class_310.method_1551();
        if (entity == mc.field_1724
                && com.calvoria.core.SpectraCore.get().player().ownNametag.value()
                && !mc.field_1690.method_31044().method_31034()   // not in first person
                && !mc.field_1690.field_1842                      // HUD not hidden
                && !entity.method_5767())                         // not invisible
            cir.setReturnValue(true);
    }
}
