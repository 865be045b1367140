package app.core;

/** Read side of a message (ProtoMessage). */
public interface MessageView {
}
