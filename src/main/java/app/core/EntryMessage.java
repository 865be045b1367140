package app.core;

/** An entry message type named in ProtoMessage's layout. */
public final class EntryMessage {
}
