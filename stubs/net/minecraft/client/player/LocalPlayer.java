// Stand-in for Minecraft's LocalPlayer (the client's player).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Set by the host: closes the server player's menu when the client closes its own (the game sends a packet). */
    public static Runnable serverCloseHook;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** Closes the menu and its screen here, and tells the server. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
        if (serverCloseHook != null) serverCloseHook.run();
    }
}
