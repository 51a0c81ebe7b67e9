// Stand-in for the Paper API's World.
package org.bukkit;

public interface World {
    String getName();
}
