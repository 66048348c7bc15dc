// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A villager: its data (type, profession, level), xp and age. */
public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private int villagerXp, age;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { villagerData = data; }
    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { villagerXp = xp; }
    @Override public boolean isBaby() { return age < 0; }
    public void setBaby(boolean baby) { age = baby ? -24000 : 0; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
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
