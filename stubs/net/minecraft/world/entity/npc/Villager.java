// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc;

import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

/** A villager: its data (type, profession, level), xp, age and trades. */
public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private int villagerXp, age;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() { return villagerData; }
    /** A new profession brings its own trades: the offers are filled again when next read. */
    public void setVillagerData(VillagerData data) {
        if (data.profession() != villagerData.profession()) offers = null;
        villagerData = data;
    }
    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { villagerXp = xp; }
    @Override public boolean isBaby() { return age < 0; }
    public void setBaby(boolean baby) { age = baby ? -24000 : 0; }

    /** One row of the stand-in's own small trade table: from which villager level, what for what. */
    private record Trade(int level, Item cost, int count, Item result, int resultCount) {}

    private static final Map<String, List<Trade>> TRADES = Map.of(
            "armorer", List.of(new Trade(1, Items.COAL, 15, Items.EMERALD, 1), new Trade(1, Items.EMERALD, 5, Items.IRON_HELMET, 1), new Trade(2, Items.EMERALD, 9, Items.IRON_CHESTPLATE, 1)),
            "cleric", List.of(new Trade(1, Items.ROTTEN_FLESH, 32, Items.EMERALD, 1), new Trade(2, Items.EMERALD, 5, Items.EXPERIENCE_BOTTLE, 1)),
            "farmer", List.of(new Trade(1, Items.WHEAT, 20, Items.EMERALD, 1), new Trade(1, Items.EMERALD, 1, Items.BREAD, 6), new Trade(2, Items.CARROT, 22, Items.EMERALD, 1)),
            "fisherman", List.of(new Trade(1, Items.COAL, 10, Items.EMERALD, 1), new Trade(2, Items.EMERALD, 2, Items.BUCKET, 1)),
            "librarian", List.of(new Trade(1, Items.PAPER, 24, Items.EMERALD, 1), new Trade(1, Items.EMERALD, 9, Items.BOOKSHELF, 1), new Trade(2, Items.BOOK, 4, Items.EMERALD, 1)),
            "mason", List.of(new Trade(1, Items.EMERALD, 1, Items.STONE_BRICKS, 8), new Trade(2, Items.EMERALD, 1, Items.SMOOTH_STONE, 4)),
            "toolsmith", List.of(new Trade(1, Items.COAL, 15, Items.EMERALD, 1), new Trade(2, Items.EMERALD, 36, Items.BELL, 1)),
            "weaponsmith", List.of(new Trade(1, Items.COAL, 15, Items.EMERALD, 1), new Trade(1, Items.EMERALD, 3, Items.IRON_SWORD, 1), new Trade(2, Items.FLINT, 24, Items.EMERALD, 1)));

    /** The table's offers for the profession, from each level up to the villager's own. */
    @Override
    protected void updateTrades() {
        for (Trade t : TRADES.getOrDefault(villagerData.profession().name(), List.of())) {
            if (t.level() <= villagerData.level()) {
                // Every offer here allows 12 uses, gives 5 xp per level and has a 0.05 price
                // multiplier; in Minecraft these vary by trade.
                offers.add(new MerchantOffer(new ItemCost(t.cost(), t.count()), new ItemStack(t.result(), t.resultCount()), 12, 5 * t.level(), 0.05f));
            }
        }
    }

    /** The trade ends when the trading player goes: special prices are reset, as the game does. */
    @Override
    public void setTradingPlayer(Player p) {
        if (p == null && getTradingPlayer() != null) getOffers().forEach(MerchantOffer::resetSpecialPriceDiff);
        super.setTradingPlayer(p);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Minecraft saves type, profession and level together in one VillagerData compound; this
        // stub writes them as separate top-level keys.
        tag.putString("Type", villagerData.type().name());
        tag.putString("Profession", BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.profession()).toString());
        tag.putInt("Level", villagerData.level());
        tag.putInt("Xp", villagerXp);
        tag.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        VillagerProfession p = BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.parse(tag.getString("Profession")));
        villagerData = new VillagerData(new VillagerType(tag.getString("Type")), p == null ? VillagerProfession.NONE : p, tag.getInt("Level"));
        villagerXp = tag.getInt("Xp");
        age = tag.getInt("Age");
    }
}
