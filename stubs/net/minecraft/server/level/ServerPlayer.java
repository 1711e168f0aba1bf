// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** The last overlay message sent to this player's client: what its action bar shows. */
    public Component actionBar;
    // containerCounter
    private int f_8940_;

    /** Vanilla takes the server, the level and a GameProfile; here the profile is just the name. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** displayClientMessage: sent to the client as a system message, on the action bar when asked. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_240418_(message, actionBar);
    }

    /**
     * sendSystemMessage: an overlay message is kept as the action bar, and shows on this JVM's client when it is its
     * player.
     */
    public void m_240418_(Component message, boolean overlay) {
        // Messages not meant for the action bar are dropped; the game sends them to the player's
        // chat.
        if (!overlay) return;
        this.actionBar = message;
        if (this == SimpleChannel.getConnectedPlayer()) Minecraft.m_91087_().f_91065_.m_93063_(message, false);
    }

    /** openMenu: an open menu is closed first; the provider's menu becomes the open one, then PlayerContainerEvent.Open. */
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != null) m_6915_();
        f_8940_ = f_8940_ % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(f_8940_, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(f_8940_);
    }

    /** closeContainer: the menu's removed() hands its items back, then PlayerContainerEvent.Close. */
    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        if (menu == null) return;
        menu.m_6877_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
        f_36096_ = null;
    }
}
