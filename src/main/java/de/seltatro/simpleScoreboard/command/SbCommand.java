/*
 * Runs the subcommands toggle, preview and reload, picked by the first argument in any letter
 * case. preview and reload check the admin permission and tell the sender when it is missing;
 * toggle needs none. All three act through the plug-in: player states from its shared map,
 * visibility through its PlayerStorage, and preview boards looked up in whatever BoardRegistry it
 * holds when the command runs, so a preview after a reload sees the new boards.
 */
package de.seltatro.simpleScoreboard.command;

import de.seltatro.simpleScoreboard.SimpleScoreboard;
import de.seltatro.simpleScoreboard.model.Board;
import de.seltatro.simpleScoreboard.player.PlayerState;

import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /sb toggle, preview and reload. Returning false makes the server show the usage from plugin.yml.
 */
public final class SbCommand implements CommandExecutor {

    private static final String ADMIN = "simplescoreboard.admin";

    private final SimpleScoreboard plugin;

    public SbCommand(SimpleScoreboard plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /sb returns false, and the server answers with the usage text.
        if (args.length == 0) return false;
        // Only the subcommand is lower-cased; the board name in args[1] keeps its case, and byName
        // compares exactly.
        switch (args[0].toLowerCase()) {
            case "toggle" -> toggle(sender);
            case "preview" -> {
                if (allowed(sender)) preview(sender, args);
            }
            case "reload" -> {
                if (allowed(sender)) reload(sender);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static boolean allowed(CommandSender sender) {
        if (sender.hasPermission(ADMIN)) return true;
        sender.sendMessage("You do not have permission to do that.");
        return false;
    }

    /**
     * Null, after telling the sender, when it is the console.
     */
    private PlayerState state(CommandSender sender) {
        // A player without an entry in states also gives null here, but no message is sent.
        if (sender instanceof Player player) return plugin.states().get(player.getUniqueId());
        sender.sendMessage("Only players can do that.");
        return null;
    }

    /**
     * Saved at once, so the choice outlives a crash as well as a restart.
     */
    private void toggle(CommandSender sender) {
        PlayerState state = state(sender);
        if (state == null) return;
        state.setVisible(!state.isVisible());
        // The storage copy is updated as well as the live state, since reload and the next start
        // read visibility from storage.
        plugin.storage().setVisible(state.player().getUniqueId(), state.isVisible());
        plugin.storage().save();
        sender.sendMessage(state.isVisible() ? "Scoreboard shown." : "Scoreboard hidden.");
    }

    private void preview(CommandSender sender, String[] args) {
        PlayerState state = state(sender);
        if (state == null) return;
        if (args.length < 2) {
            // With no board name, the preview is cleared and the board the player's conditions
            // select shows again.
            state.setPreviewBoard(null);
            sender.sendMessage("Preview ended.");
            return;
        }
        // Asks the plug-in for its registry on each call, so names from the latest reload are
        // found.
        Board board = plugin.registry().byName(args[1]);
        // An unknown name leaves any current preview in place.
        if (board == null) {
            sender.sendMessage("No board named " + args[1] + ".");
            return;
        }
        state.setPreviewBoard(board);
        sender.sendMessage("Previewing " + board.name() + "; /sb preview ends it.");
    }

    private void reload(CommandSender sender) {
        try {
            plugin.reload();
            sender.sendMessage("SimpleScoreboard reloaded.");
        } catch (IOException | RuntimeException e) {
            sender.sendMessage("Reload failed, the boards stay as they were: " + e.getMessage());
        }
    }
}
