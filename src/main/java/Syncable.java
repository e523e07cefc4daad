/**
 * Marker interface adding no members beyond those of PacketCodec.
 */
public interface Syncable extends PacketCodec {
}
