// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = make("block.anvil.land");
    public static final SoundEvent ANVIL_USE = make("block.anvil.use");
    public static final SoundEvent BELL_RESONATE = make("block.bell.resonate");
    public static final SoundEvent BOOK_PAGE_TURN = make("item.book.page_turn");
    public static final SoundEvent BOTTLE_FILL = make("item.bottle.fill");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = make("block.enchantment_table.use");
    public static final SoundEvent ITEM_BREAK = make("entity.item.break");
    public static final SoundEvent LAVA_EXTINGUISH = make("block.lava.extinguish");
    public static final SoundEvent PLAYER_LEVELUP = make("entity.player.levelup");
    public static final SoundEvent PLAYER_SPLASH = make("entity.player.splash");
    public static final SoundEvent SHIELD_BLOCK = make("item.shield.block");
    public static final SoundEvent SHIELD_BREAK = make("item.shield.break");
    public static final SoundEvent SKELETON_SHOOT = make("entity.skeleton.shoot");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = make("ui.toast.challenge_complete");
    public static final SoundEvent VILLAGER_NO = make("entity.villager.no");
    public static final SoundEvent VILLAGER_WORK_TOOLSMITH = make("entity.villager.work_toolsmith");
    public static final SoundEvent VILLAGER_YES = make("entity.villager.yes");
    public static final SoundEvent WOOD_PLACE = make("block.wood.place");
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = make("entity.zombie.break_wooden_door");
    public static final Holder<SoundEvent> AMBIENT_CAVE = Holder.direct(make("ambient.cave"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(make("item.armor.equip_iron"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = Holder.direct(make("item.armor.equip_netherite"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(make("entity.generic.explode"));
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(make("event.raid.horn"));

    /**
     * Unlike the game, which registers each sound in the sound event registry, this stub only
     * builds the event; the holder constants are direct holders rather than registry references.
     */
    private static SoundEvent make(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
