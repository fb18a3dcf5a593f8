package com.mivolia.expeditioncore.boss.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * A base {@code GeoEntityRenderer} for bosses, intended as a thin indirection layer
 * over {@code GeoEntityRenderer}.
 */
public abstract class GeoBossRenderer<T extends Mob & GeoAnimatable> extends GeoEntityRenderer<T> {

    /**
     * Subclasses supply the model for their boss type; T must be both a Mob and
     * GeckoLib-animatable.
     */
    protected GeoBossRenderer(final EntityRendererProvider.Context renderManager, final GeoModel<T> model) {
        super(renderManager, model);
    }
}
