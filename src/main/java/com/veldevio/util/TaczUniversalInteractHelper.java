/*
 * Answers whether a block state or entity has its own interaction logic, not whether it is locked.
 * canInteractBlock and canInteractEntity first accept a few vanilla types by instanceof, then fall
 * back to reflection through findDeclaredMethod, which walks from the concrete class upward and
 * returns the first method whose name matches the readable name or its paired runtime name. Each
 * caller then judges by the method's declaring class whether it counts as overridden. No state is
 * kept, so calls need no particular order.
 */
package com.veldevio.util;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 通用交互检测：只判断"该方块/实体有没有自定义交互逻辑"（能不能"打开"），
 * 并不判断"是不是锁"。
 */
public final class TaczUniversalInteractHelper {

    private TaczUniversalInteractHelper() {}

    /**
     * 判断方块是否有自定义交互逻辑
     * 直接检查方块类是否重写了 use 方法
     */
    public static boolean canInteractBlock(BlockState state) {
        // A null state never counts as interactive.
        if (state == null) return false;
        Block block = state.m_60734_();

        // 原版交互方块
        if (block instanceof DoorBlock || block instanceof TrapDoorBlock
            || block instanceof FenceGateBlock || block instanceof ButtonBlock
            || block instanceof LeverBlock) {
            return true;
        }

        // 检查 use 方法是否重写
        return overridesBlockMethod(block.getClass(), "use");
    }

    /**
     * 判断实体是否有自定义交互逻辑
     * 直接检查实体类是否重写了 interact/interactAt/mobInteract 方法
     */
    public static boolean canInteractEntity(Entity entity) {
        if (entity == null) return false;

        // 原版特例
        if (entity instanceof ItemFrame) return true;

        Class<?> entityClass = entity.getClass();
        // The three names are tried in order and stop at the first that counts as overridden.
        return overridesEntityMethod(entityClass, "interact")
            || overridesEntityMethod(entityClass, "interactAt")
            || overridesEntityMethod(entityClass, "mobInteract");
    }

    private static boolean overridesBlockMethod(Class<?> clazz, String methodName) {
        Method method = findDeclaredMethod(clazz, methodName);
        // A method found only on Block or its superclass BlockBehaviour counts as not overridden; any
        // subclass declaring it, even an intermediate vanilla one, counts as custom interaction.
        return method != null && !method.getDeclaringClass().isAssignableFrom(Block.class);
    }

    /**
     * Compares the declaring class by its fully qualified name, so only methods declared on Entity
     * or LivingEntity themselves are ignored; one declared on any other class in the chain,
     * including an intermediate superclass, counts as custom.
     */
    private static boolean overridesEntityMethod(Class<?> clazz, String methodName) {
        Method method = findDeclaredMethod(clazz, methodName);
        if (method == null) return false;

        String declaringName = method.getDeclaringClass().getName();
        return !declaringName.equals("net.minecraft.world.entity.Entity")
            && !declaringName.equals("net.minecraft.world.entity.LivingEntity");
    }

    /**
     * Matching is by name only, with parameter types ignored, so any overload or unrelated method
     * of the same name is accepted. The search stops before Object and returns null when no class
     * in the chain declares a match.
     */
    private static Method findDeclaredMethod(Class<?> clazz, String deobfName) {
        Class<?> clazzType = clazz;
        while (clazzType != null && clazzType != Object.class) {
            for (Method method : clazzType.getDeclaredMethods()) {
                if (method.getName().equals(deobfName) || matchesObfuscatedName(deobfName, method.getName())) {
                    return method;
                }
            }

            clazzType = clazzType.getSuperclass();
        }
        return null;
    }

    /**
     * Each of the four readable names is paired with exactly one alternate runtime name; any other
     * readable name never matches here and relies on the exact-name check alone.
     */
    private static boolean matchesObfuscatedName(String deobfName, String runtimeName) {
        return ("use".equals(deobfName) && "m_6227_".equals(runtimeName))
            || ("interact".equals(deobfName) && "m_6096_".equals(runtimeName))
            || ("interactAt".equals(deobfName) && "m_7111_".equals(runtimeName))
            || ("mobInteract".equals(deobfName) && "m_6071_".equals(runtimeName));
    }
}
