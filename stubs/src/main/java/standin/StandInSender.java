// The stand-in server's command senders: the console, and the base of each player. Each keeps the
// messages it got.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    final StandInServer server;
    private final String name;
    // Null for the console, which holds every permission.
    private final Set<String> permissions;

    StandInSender(StandInServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.messageSink.accept(name, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }
}
