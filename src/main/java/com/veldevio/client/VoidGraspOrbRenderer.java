/*
 * Draws the orb each frame in three parts: a beam from the orb to its target's eyes while the
 * entity still reports beam ticks, then the GeckoLib orb model bobbing and spinning at half size,
 * then any held weapon, either aimed at a living target or turning idly. The beam is built before
 * any pose change, in coordinates relative to the orb, so the bob, scale and spin never touch it.
 * Model and weapon share one pushed pose, so the weapon follows the bob and scale. Animation is
 * driven by age, the tick counter plus the partial tick, so it stays smooth between ticks.
 */
package com.veldevio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.veldevio.client.model.VoidGraspOrbModel;
import com.veldevio.entity.VoidGraspOrbEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class VoidGraspOrbRenderer extends GeoEntityRenderer<VoidGraspOrbEntity> {
    /**
     * Applied after the orb's own 0.5 scale, so the item ends up at 0.5 × 0.54 = 0.27 of its usual
     * size.
     */
    private static final float WEAPON_SCALE = 0.54F;
    private static final double WEAPON_OFFSET_X = 0.0D;
    /**
     * Used inside the half-scaled pose, so 0.48 lifts the weapon 0.24 blocks above the model
     * origin, while the aim vector adds these offsets unscaled.
     */
    private static final double WEAPON_OFFSET_Y = 0.48D;
    private static final double WEAPON_OFFSET_Z = -0.08D;
    private static final double BEAM_START_Y = 0.36D;
    private static final double BEAM_END_EXTENSION = 0.8D;
    private static final double BEAM_MIN_EXTENSION = 1.35D;
    /**
     * The beam fades out over its last 8 ticks, as worked through in renderLaserBeam.
     */
    private static final float BEAM_FADE_TICKS = 8.0F;
    /**
     * Layer radii for the beam, drawn from OUTER_RADIUS inward so the thin, most opaque core sits
     * inside two wider, fainter shells.
     */
    private static final float CORE_RADIUS = 0.035F;
    private static final float MID_RADIUS = 0.082F;
    private static final float OUTER_RADIUS = 0.135F;

    public VoidGraspOrbRenderer(EntityRendererProvider.Context context) {
        super(context, new VoidGraspOrbModel());
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(VoidGraspOrbEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Adding the partial tick gives a continuous time, for example 40 ticks at partial 0.25
        // gives 40.25.
        float age = entity.f_19797_ + partialTick;
        // Drawn before the push below, so the beam uses the unbobbed, unscaled, unrotated pose at
        // the orb's origin.
        renderLaserBeam(entity, age, partialTick, poseStack, buffer);

        poseStack.m_85836_();
        // Vertical bob of at most ±0.04 blocks, and adding the orb index offsets its phase so
        // several orbs do not bob in step.
        poseStack.m_85837_(0.0D, Math.sin(age * 0.12F + entity.getOrbIndex()) * 0.04D, 0.0D);
        poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        // Spin in degrees grows by 1.4 per tick with a 23-degree step per orb index, so age 10 and
        // index 1 give 14 + 23 = 37 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 1.4F + entity.getOrbIndex() * 23.0F));
        // Rendered at full brightness regardless of the packed light
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 0xF000F0);
        // Called before the pop so the weapon inherits the bob, half scale and spin, and the
        // aiming branch undoes the spin itself.
        renderCapturedWeapon(entity, age, poseStack, buffer);
        poseStack.m_85849_();
    }

    private static void renderCapturedWeapon(VoidGraspOrbEntity entity, float age, PoseStack poseStack,
                                             MultiBufferSource buffer) {
        ItemStack weapon = entity.getWeapon();
        // With no captured weapon nothing has been pushed yet, so returning here keeps the pose
        // stack balanced.
        if (weapon.m_41619_()) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(WEAPON_OFFSET_X, WEAPON_OFFSET_Y, WEAPON_OFFSET_Z);
        Entity target = entity.getTarget();
        if (target != null && target.m_6084_()) {
            // The aim vector runs from the unscaled weapon anchor in world space to the target's
            // eyes, so it ignores the half scale; the spin applied above is undone first, so the
            // world-space aim is not turned with it.
            Vec3 delta = target.m_146892_().m_82546_(entity.m_20182_().m_82520_(WEAPON_OFFSET_X, WEAPON_OFFSET_Y, WEAPON_OFFSET_Z));
            // This angle must stay equal to the spin expression in m_7392_, or the cancellation
            // leaves a leftover rotation and the weapon drifts off target.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-(age * 1.4F + entity.getOrbIndex() * 23.0F)));
            applyWeaponAimPose(poseStack, delta);
        } else {
            // The idle turn adds to the orb spin, which is not undone here, so the net rotation is
            // 1.4 − 5 = −3.6 degrees per tick.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-age * 5.0F));
        }
        // The item-specific correction comes after the aim rotation and before scaling, so it
        // turns the model within the aimed frame.
        applyItemForwardPose(poseStack, weapon);
        poseStack.m_85841_(WEAPON_SCALE, WEAPON_SCALE, WEAPON_SCALE);
        // Uses the same fixed full-brightness light value as the model and no overlay.
        Minecraft.m_91087_().m_91291_().m_269128_(
                weapon,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                0xF000F0,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_()
        );
        poseStack.m_85849_();
    }

    private static void applyWeaponAimPose(PoseStack poseStack, Vec3 delta) {
        // A target sitting at the anchor gives no direction, so the pose is left unchanged.
        if (delta.m_82556_() < 1.0E-6D) {
            return;
        }
        // Yaw about Y comes from the horizontal components, so delta (1, 0, 1) gives atan2(1, 1) =
        // 45 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(delta.f_82479_, delta.f_82481_));
        float horizontal = (float) Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // Pitch comes from height over horizontal distance, negated for the X rotation, so delta
        // (0, 1, 1) gives −45 degrees.
        float pitch = (float) -Math.toDegrees(Math.atan2(delta.f_82480_, horizontal));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
    }

    // Rotates the item model so that its business end points along the aim direction
    private static void applyItemForwardPose(PoseStack poseStack, ItemStack weapon) {
        // Projectile weapons get an extra −8 degree X tilt after the −90 degree roll.
        if (weapon.m_41720_() instanceof ProjectileWeaponItem) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-8.0F));
            return;
        }

        // Tridents are rolled −135 degrees instead.
        if (weapon.m_41720_() instanceof TridentItem) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-135.0F));
            return;
        }

        // Every other item uses a −45 degree roll.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-45.0F));
    }

    private static void renderLaserBeam(VoidGraspOrbEntity entity, float age, float partialTick, PoseStack poseStack,
                                        MultiBufferSource buffer) {
        Entity target = entity.getTarget();
        // No beam is drawn unless beam ticks remain and the target exists and is alive.
        if (entity.getBeamTicks() <= 0 || target == null || !target.m_6084_()) {
            return;
        }

        // Interpolated with the same partial tick as the target's eye position, so both ends agree
        // within the frame.
        Vec3 entityPos = getInterpolatedPosition(entity, partialTick);
        Vec3 targetEye = target.m_20299_(partialTick);
        Vec3 start = new Vec3(0.0D, BEAM_START_Y, 0.0D);
        // The end is relative to the orb, matching the renderer's pose origin.
        Vec3 end = targetEye.m_82546_(entityPos);
        Vec3 axis = end.m_82546_(start);
        // A squared length under 0.01 means the target is within 0.1 blocks of the start, too
        // short to draw.
        if (axis.m_82556_() < 0.01D) {
            return;
        }

        Vec3 direction = axis.m_82541_();
        // The extension grows with target width, so width 0.6 gives 0.45 + 0.8 = 1.25, which is
        // below the 1.35 floor, so 1.35 is used, while width 1.4 gives 1.85.
        double extension = Math.max(BEAM_MIN_EXTENSION, target.m_20205_() * 0.75D + BEAM_END_EXTENSION);
        end = end.m_82549_(direction.m_82490_(extension));

        // Remaining ticks are clamped to 0..8 and divided by 8, so 4 beam ticks at partial 0.5
        // give 3.5 / 8 = 0.4375, and 8 or more ticks give full strength.
        float fade = Mth.m_14036_(entity.getBeamTicks() - partialTick, 0.0F, BEAM_FADE_TICKS) / BEAM_FADE_TICKS;
        // The pulse swings between 0.56 and 1.0 and only modulates the outer layer.
        float pulse = 0.78F + 0.22F * Mth.m_14031_(age * 1.9F + entity.getOrbIndex() * 0.71F);
        // One consumer serves all three layers, since they share a render type.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110502_());
        // Alpha is rounded per layer, so the outer layer at fade 0.4375 and pulse 1 gets
        // round(31.5) = 32.
        renderBeamLayer(poseStack, consumer, start, end, OUTER_RADIUS, 42, 218, 255, Math.round(72.0F * fade * pulse), 12);
        renderBeamLayer(poseStack, consumer, start, end, MID_RADIUS, 86, 236, 255, Math.round(132.0F * fade), 12);
        renderBeamLayer(poseStack, consumer, start, end, CORE_RADIUS, 225, 255, 255, Math.round(230.0F * fade), 8);
    }

    // Emits an open cylinder of quads between start and end
    private static void renderBeamLayer(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float radius,
                                        int red, int green, int blue, int alpha, int segments) {
        // Fully faded layers emit nothing.
        if (alpha <= 0) {
            return;
        }

        Vec3 axis = end.m_82546_(start);
        if (axis.m_82556_() < 1.0E-6D) {
            return;
        }

        Vec3 direction = axis.m_82541_();
        // The reference axis must not be near-parallel to the beam, or the cross product
        // collapses, so world up is used unless the beam is within about 26 degrees of vertical.
        Vec3 reference = Math.abs(direction.f_82480_) < 0.9D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 sideA = direction.m_82537_(reference);
        // Fallback axis for when the cross product is still too short to normalise.
        if (sideA.m_82556_() < 1.0E-6D) {
            sideA = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            sideA = sideA.m_82541_();
        }
        // sideB is perpendicular to both the direction and sideA, so the two sides span the ring
        // plane at unit length.
        Vec3 sideB = direction.m_82537_(sideA).m_82541_();
        // The pose matrix is read once, and every vertex is transformed by it as it is written.
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // Each segment is one quad covering angles i/n to (i+1)/n of a full turn, so 12 segments
        // give 30-degree quads and 48 vertices.
        for (int i = 0; i < segments; i++) {
            double angle1 = i / (double) segments * Math.PI * 2.0D;
            double angle2 = (i + 1) / (double) segments * Math.PI * 2.0D;
            Vec3 near1 = ringPoint(start, sideA, sideB, radius, angle1);
            Vec3 near2 = ringPoint(start, sideA, sideB, radius, angle2);
            Vec3 far2 = ringPoint(end, sideA, sideB, radius, angle2);
            Vec3 far1 = ringPoint(end, sideA, sideB, radius, angle1);
            // Vertices go near1, near2, far2, far1 so the four corners run around the quad's edge
            // instead of crossing it.
            emitBeamVertex(consumer, pose, near1, red, green, blue, alpha);
            emitBeamVertex(consumer, pose, near2, red, green, blue, alpha);
            emitBeamVertex(consumer, pose, far2, red, green, blue, alpha);
            emitBeamVertex(consumer, pose, far1, red, green, blue, alpha);
        }
    }

    /**
     * Returns a point on a circle of the given radius around center in the sideA–sideB plane, with
     * angle 0 lying along sideA.
     */
    private static Vec3 ringPoint(Vec3 center, Vec3 sideA, Vec3 sideB, float radius, double angle) {
        return center
                .m_82549_(sideA.m_82490_(Math.cos(angle) * radius))
                .m_82549_(sideB.m_82490_(Math.sin(angle) * radius));
    }

    private static void emitBeamVertex(VertexConsumer consumer, Matrix4f pose, Vec3 point, int red, int green, int blue,
                                       int alpha) {
        // Writes only a transformed position and an RGBA colour, with no texture or light data.
        consumer.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    private static Vec3 getInterpolatedPosition(Entity entity, float partialTick) {
        // Blends linearly between the previous and current coordinates, so partial tick 0 gives
        // the previous position and 1 gives the current one.
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_())
        );
    }
}
