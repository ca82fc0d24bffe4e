// The stand-in host's launcher: what the single player does (chat, break or place a block, right-click, use an item,
// attack, die and respawn, move, change dimension, wake up). Each action does what the game's server does when the
// client asks for it, posting the Forge events the game posts, through the stand-in's classes.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;

public final class PlayerActions {
    private PlayerActions() {}

    private static boolean consumes(InteractionResult r) {
        return r == InteractionResult.SUCCESS || r == InteractionResult.CONSUME || r == InteractionResult.CONSUME_PARTIAL;
    }

    /**
     * The player says text: ServerChatEvent, whose message is the text itself (the chat decorator's output); unless
     * canceled, that message goes to every player, shown as the chat type shows it: "<name> message".
     */
    public static ServerChatEvent chat(ServerPlayer player, String text) {
        ServerChatEvent event = new ServerChatEvent(player, text, Component.m_237113_(text));
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            // The name is written into one plain component sent to every player, rather than a
            // signed chat message that the game formats through the chat type.
            player.f_8924_.m_6846_().m_240416_(Component.m_237113_("<" + player.m_5446_().getString() + "> ").m_7220_(event.getMessage()), false);
        }
        return event;
    }

    public static ServerChatEvent chat(Launcher game, String text) { return chat(game.player(), text); }

    /**
     * The player breaks the block: BreakEvent; unless canceled the block is removed (a fluid in it stays) and, for a
     * player not in creative, drops what it gives.
     */
    public static BlockEvent.BreakEvent breakBlock(Launcher game, BlockPos pos) {
        ServerPlayer p = game.player();
        ServerLevel level = p.m_284548_();
        BlockState state = level.m_8055_(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, p);
        if (MinecraftForge.EVENT_BUS.post(event)) return event;
        BlockEntity be = state.m_155947_() ? level.m_7702_(pos) : null;
        // Only the block is removed and its resources dropped; the game's break also runs the
        // block's playerWillDestroy and playerDestroy, wears the held tool and drops the
        // experience the event carries.
        if (level.m_7471_(pos, false) && !p.m_7500_()) Block.m_49881_(state, level, pos, be, p, p.m_21205_());
        return event;
    }

    /** placeBlock against the block below */
    public static BlockEvent.EntityPlaceEvent placeBlock(Launcher game, BlockPos pos, BlockState state) {
        return placeBlock(game, pos, state, pos.m_7495_());
    }

    /**
     * The player places the state at pos, clicking the block at against: the block is set (its onPlace runs), then
     * EntityPlaceEvent; a canceled event puts the old block back. Null when nothing changed (same block, or outside the
     * build height).
     */
    public static BlockEvent.EntityPlaceEvent placeBlock(Launcher game, BlockPos pos, BlockState state, BlockPos against) {
        ServerPlayer p = game.player();
        ServerLevel level = p.m_284548_();
        BlockState old = level.m_8055_(pos);
        if (!level.m_7731_(pos, state, 11)) return null;
        BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, pos, state, level.m_8055_(against), p);
        if (MinecraftForge.EVENT_BUS.post(event)) level.m_7731_(pos, old, 11);
        return event;
    }

    /**
     * The player right-clicks the top of the block: RightClickBlock (a canceled event gives its cancellation result);
     * then the block's use, unless the player sneaks with an item; if that does not consume the click, the held item is
     * used on the block (a block item places its block, a spawn egg spawns its mob, one used up unless in creative).
     */
    public static InteractionResult rightClickBlock(Launcher game, BlockPos pos, InteractionHand hand) {
        ServerPlayer p = game.player();
        ServerLevel level = p.m_284548_();
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = p.m_21120_(hand);
        // The event's useBlock and useItem settings are not read here, while the game skips the
        // block's use or the item's use when the event denies them.
        if (!(p.m_6144_() && !stack.m_41619_())) {
            InteractionResult used = level.m_8055_(pos).m_60664_(level, p, hand, hit);
            if (consumes(used)) return used;
        }
        // Only block items and spawn eggs act on the block; the game calls useOn for any held
        // item, which here ends in PASS.
        if (stack.m_41720_() instanceof BlockItem item) {
            BlockState clicked = level.m_8055_(pos);
            BlockPos target = clicked.m_247087_() ? pos : pos.m_121945_(hit.m_82434_());
            BlockState there = level.m_8055_(target);
            if (!there.m_60795_() && !there.m_247087_()) return InteractionResult.FAIL;
            // The block's default state is placed, where the game's block item asks the block for
            // its placement state.
            BlockEvent.EntityPlaceEvent placed = placeBlock(game, target, item.m_40614_().m_49966_(), pos);
            if (placed == null || placed.isCanceled()) return InteractionResult.FAIL;
            if (!p.m_7500_()) stack.m_41774_(1);
            return InteractionResult.CONSUME;
        }
        if (stack.m_41720_() instanceof net.minecraft.world.item.SpawnEggItem egg) {
            // A spawn egg spawns its mob on the clicked face, one egg used up unless in creative.
            BlockPos target = pos.m_121945_(hit.m_82434_());
            Entity mob = egg.m_43228_(stack.m_41783_()).m_20615_(level);
            if (mob == null) return InteractionResult.FAIL;
            mob.m_7678_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, p.m_146908_() + 180.0F, 0.0F);
            level.m_7967_(mob);
            if (!p.m_7500_()) stack.m_41774_(1);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /** The player right-clicks the entity: EntityInteract (a canceled event gives its cancellation result), then the entity's interact (a mob's mobInteract). */
    public static InteractionResult interactEntity(Launcher game, Entity target, InteractionHand hand) {
        ServerPlayer p = game.player();
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(p, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // Only the entity's interact runs; the game, when that does not consume the click, also
        // tries the held item's interactLivingEntity.
        return target.m_6096_(p, hand);
    }

    /**
     * The player uses the item in the hand (the client sends nothing for an empty hand). First the client's side: the
     * local player, holding its copy of the stack, posts RightClickItem and uses it in the client level. Then the
     * server's: RightClickItem (a canceled event gives its cancellation result), then the item's use; the stack it
     * returns replaces the one in the hand.
     */
    public static InteractionResult useItem(Launcher game, InteractionHand hand) {
        ServerPlayer p = game.player();
        ItemStack stack = p.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        net.minecraft.client.player.LocalPlayer local = game.client().player();
        if (local != null) {
            local.m_21008_(hand, stack.m_41777_());
            if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(local, hand))) {
                local.m_21120_(hand).m_41682_(local.m_9236_(), local, hand);
            }
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(p, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = stack.m_41682_(p.m_9236_(), p, hand);
        ItemStack after = result.m_19095_();
        if (after != stack) p.m_21008_(hand, after);
        if (after.m_41619_()) p.m_21008_(hand, ItemStack.f_41583_);
        return result.m_19089_();
    }

    /** The player hits the entity: AttackEntityEvent; unless canceled, player-attack damage of the player's attack damage. True when it was hurt. */
    public static boolean attack(Launcher game, Entity target) {
        ServerPlayer p = game.player();
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(p))) return false;
        // A plain hit of the attack-damage attribute, with none of the attack cooldown scaling,
        // critical hits, enchantment bonus, sweep or knockback that the game's attack adds.
        return target.m_6469_(p.m_269291_().m_269075_(p), (float) p.m_21133_(Attributes.f_22281_));
    }

    /** The player is killed (kill: health to zero, then die, which posts LivingDeathEvent). */
    public static void die(Launcher game) {
        game.player().m_6074_();
    }

    /**
     * The player clicks "Respawn": for a dead player the server's player list makes the new player (PlayerEvent.Clone,
     * then PlayerRespawnEvent), which game.player() returns from now on; a living player stays as it is.
     */
    public static ServerPlayer respawn(Launcher game) {
        ServerPlayer p = game.player();
        if (p.m_21223_() > 0.0F) return p;
        return p.f_8924_.m_6846_().m_11236_(p, false);
    }

    /** The player is moved within its level (no event). */
    public static void moveTo(Launcher game, double x, double y, double z) {
        ServerPlayer p = game.player();
        p.m_8999_(p.m_284548_(), x, y, z, p.m_146908_(), p.m_146909_());
    }

    /** The player is teleported into the level (EntityTravelToDimensionEvent, then PlayerChangedDimensionEvent). True when it arrived. */
    public static boolean changeDimension(Launcher game, ResourceKey<Level> levelKey, double x, double y, double z) {
        ServerPlayer p = game.player();
        ServerLevel level = game.level(levelKey);
        p.m_8999_(level, x, y, z, p.m_146908_(), p.m_146909_());
        return p.m_9236_() == level;
    }

    /** The player wakes up in the morning: PlayerWakeUpEvent (not at once, the level updated). */
    public static PlayerWakeUpEvent wakeUp(Launcher game) {
        PlayerWakeUpEvent event = new PlayerWakeUpEvent(game.player());
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** The player walks by the vector (the server's move of the player: blocks the player ends up inside learn it). */
    public static void walk(Launcher game, double dx, double dy, double dz) {
        game.player().m_6478_(net.minecraft.world.entity.MoverType.PLAYER, new Vec3(dx, dy, dz));
    }

    /**
     * The player (in survival) starts hitting the block, a left click: the block's attack runs; a block that breaks in
     * one hit (destroy progress 1 or more) is then broken at once (breakBlock).
     */
    public static void hitBlock(Launcher game, BlockPos pos) {
        ServerPlayer p = game.player();
        ServerLevel level = p.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        state.m_60686_(level, pos, p);
        if (state.m_60625_(p, level, pos) >= 1.0F) breakBlock(game, pos);
    }

    // more actions below
}
