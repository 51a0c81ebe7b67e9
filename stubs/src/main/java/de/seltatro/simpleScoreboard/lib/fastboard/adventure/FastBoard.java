// Stand-in for FastBoard 2.1.5's adventure FastBoard; see FastBoardBase.
package de.seltatro.simpleScoreboard.lib.fastboard.adventure;

import de.seltatro.simpleScoreboard.lib.fastboard.FastBoardBase;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class FastBoard extends FastBoardBase<Component> {
    public FastBoard(Player player) {
        super(player);
    }
}
