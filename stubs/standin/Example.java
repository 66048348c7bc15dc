// Stand-in for a player's first minutes: starts the game with the mod, puts a villager beside the player and right-clicks it.
package standin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        Game game = Game.start();
        Villager villager = EntityType.VILLAGER.create(game.level());
        villager.moveTo(2.5, 64, 0.5, 90, 0);
        game.level().addFreshEntity(villager);
        game.tick(1);
        game.rightClick(villager);
        System.out.println("== chat ==");
        game.chat().forEach(System.out::println);
        System.out.println("== screen: " + (game.screen() == null ? "none" : game.screen().getClass().getSimpleName()) + " ==");
        System.out.println(game.render());
    }
}
