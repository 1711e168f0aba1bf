// Stand-in for Minecraft's net.minecraft.client.Minecraft: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** A client without a display: the one instance, its player and level (set by whoever joins a world), and its parts. */
public class Minecraft {
    private static Minecraft f_90981_;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public HitResult f_91077_;
    public Screen f_91080_;
    public final ForgeGui f_91065_;
    private final Window f_90990_ = new Window(854, 480);
    private final ModelManager f_91031_ = new ModelManager();
    private final ItemRenderer f_90999_;
    private final EntityRenderDispatcher f_90998_;

    private Minecraft() {
        this.f_90999_ = new ItemRenderer(f_91031_);
        this.f_90998_ = new EntityRenderDispatcher(this, f_90999_, f_91062_);
        this.f_91065_ = new ForgeGui(this);
    }

    /**
     * Builds a client on the first call. Minecraft itself returns the instance its constructor
     * stored, which is null until then.
     */
    public static synchronized Minecraft m_91087_() {
        if (f_90981_ == null) {
            f_90981_ = new Minecraft();
        }
        return f_90981_;
    }

    public Window m_91268_() {
        return f_90990_;
    }

    public ItemRenderer m_91291_() {
        return f_90999_;
    }

    public EntityRenderDispatcher m_91290_() {
        return f_90998_;
    }

    public ModelManager m_91304_() {
        return f_91031_;
    }
}
