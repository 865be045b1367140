package app.core;

/** A step message type named in ProtoMessage's layout. */
public final class StepMessage {
}
