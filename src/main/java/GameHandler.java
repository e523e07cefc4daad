/**
 * Adds no members, so implementing it requires only what PacketHandler requires.
 */
public interface GameHandler extends PacketHandler {
}
