/*
 * Static setters fill the message fields and mark each set optional field with a bit in bits. List
 * fields start as ArrayProtoList.EMPTY, and before the first add any unmodifiable list is replaced
 * through MessageBase.mutableCopy. dynamicMethod answers numbered requests from MessageBase: it
 * reads or sets the initialized byte, describes the field layout, and makes a new instance or
 * builder or returns the shared default. The static block registers that default with MessageBase
 * when the class loads.
 */
package app.core;

import java.util.ArrayList;

/**
 * Generic protobuf message.
 */
@SuppressWarnings("unused")
public final class ProtoMessage extends MessageBase implements MessageView {
    /**
     * Default message instance.
     */
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();

    /**
     * Presence bits of the optional fields.
     */
    private int bits;

    /**
     * Flags sets.
     */
    private boolean enabled, active, ready, flagS;

    /**
     * Holds one less than the value passed to setKind.
     */
    private int kind;

    private int level;

    private Mode mode;

    private Bytes payload;

    /**
     * See {@link Details}.
     */
    private Details details;

    /**
     * See {@link Config}.
     */
    private Config config;

    /**
     * See {@link Extra}.
     */
    private Extra extra;

    /**
     * See {@link Options}.
     */
    private Options options;

    /**
     * See {@link Info}.
     */
    private Info info;

    /**
     * Lists.
     */
    private ProtoList listA, listB, extraItems, listC, pending, items;

    /**
     * Identifiers and labels.
     */
    private String name, comment, label, code, description, title, tag;

    /**
     * Starts at 2 in the constructor and is replaced by 0 or 1 through dynamicMethod.
     */
    private byte initialized;

    /**
     * Every string starts as "", payload as Bytes.EMPTY and every list as the shared
     * ArrayProtoList.EMPTY, so getters never return null on a fresh message.
     */
    public ProtoMessage() {
        this.initialized = 2;
        this.name = this.comment = this.label = this.code = this.description = this.title =
                this.tag = "";
        this.payload = Bytes.EMPTY;
        this.listC = this.listA = this.listB = this.pending = this.extraItems = this.items =
                ArrayProtoList.EMPTY;
    }

    /**
     * An unmodifiable items list is first swapped for what MessageBase.mutableCopy returns, so the
     * add goes to a list that accepts it.
     */
    public static void addItem(ProtoMessage message, ItemMessage item) {
        ProtoList n = message.items;
        if (!n.isModifiable()) {
            message.items = MessageBase.mutableCopy(n);
        }
        message.items.add(item);
    }

    /**
     * Uses the same swap-before-write step on listA, then ListUtil.addAll adds the values to it.
     */
    public static void addAllEntries(ProtoMessage builder, ArrayList values) {
        ProtoList items = builder.listA;
        if (!items.isModifiable()) {
            builder.listA = MessageBase.mutableCopy(items);
        }
        ListUtil.addAll(values, builder.listA);
    }

    /**
     * Same swap-before-write step as addAllEntries, applied to listB.
     */
    public static void addAllSteps(ProtoMessage builder, ArrayList values) {
        ProtoList items = builder.listB;
        if (!items.isModifiable()) {
            builder.listB = MessageBase.mutableCopy(items);
        }
        ListUtil.addAll(values, builder.listB);
    }

    @Override
    public final Object dynamicMethod(int method, MessageBase arg1) {
        // The switch runs on method minus 1: method 1 reads initialized, 3 builds the layout, 4 a
        // new instance, 5 a new builder and 6 the default; 2 and any other value fall to default.
        switch (method - 1) {
            case 0:
                return initialized;
            default:
                // A null arg1 stores 0 and any other arg1 stores 1; this branch always returns
                // null.
                if (arg1 == null) {
                    byte b = 0;
                    initialized = b;
                } else {
                    byte b = 1;
                    initialized = b;
                }
                return null;
            case 2:
                // Passed with info and DEFAULT_INSTANCE to MessageLayout; it mixes strings with
                // the ItemMessage, EntryMessage and StepMessage classes and two verifier
                // instances.
                Object[] objects = {"", "", "", "", "", ItemMessage.class, "", "", "", "", "", "",
                        EnumValueVerifier.INSTANCE, "", FlagValueVerifier.INSTANCE, "", "", "", "", "", EntryMessage.class, "", "", "", "",
                        "", "", "", StepMessage.class, "", "", ""};
                String info = "";
                return new MessageLayout(DEFAULT_INSTANCE, info, objects);
            case 3:
                ProtoMessage instance = new ProtoMessage();
                return instance;
            case 4:
                ProtoMessageBuilder builder = new ProtoMessageBuilder(0);
                return builder;
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final String getName() {
        return this.name;
    }

    public static void setName(ProtoMessage message, String var) {
        // getClass throws NullPointerException on a null var before bits or name change.
        var.getClass();
        // Bit 4 marks name as set; the other setters use label 8, kind 1, mode 32, title 64,
        // details 128 and info 8192.
        message.bits = message.bits | 4;
        message.name = var;
    }

    public static void setLabel(ProtoMessage message, String var) {
        var.getClass();
        message.bits = message.bits | 8;
        message.label = var;
    }

    public static void setMode(ProtoMessage message, Mode var) {
        message.mode = var;
        message.bits = message.bits | 32;
    }

    public final String getTitle() {
        return this.title;
    }

    public static void setTitle(ProtoMessage message, String var) {
        message.bits = message.bits | 64;
        message.title = var;
    }

    public static void clearTitle(ProtoMessage message) {
        // ANDing with -65 clears only bit 64, so bits 68 becomes 4; title then takes the default
        // instance's value.
        message.bits = message.bits & -65;
        message.title = getDefaultInstance().title;
    }

    public static void setDetails(ProtoMessage message, Details var) {
        message.details = var;
        message.bits = message.bits | 128;
    }

    public static void setInfo(ProtoMessage message, Info var) {
        message.info = var;
        message.bits = message.bits | 8192;
    }

    /**
     * Stores var minus 1, so setKind(3) leaves kind at 2, and sets presence bit 1.
     */
    public static void setKind(ProtoMessage message, int var) {
        message.kind = var - 1;
        message.bits = message.bits | 1;
    }

    public final ProtoList getItems() {
        return this.items;
    }

    public static ProtoMessageBuilder newBuilder() {
        // The builder comes from the default instance through createBuilder and is cast to
        // ProtoMessageBuilder.
        return (ProtoMessageBuilder) ProtoMessage.DEFAULT_INSTANCE.createBuilder();
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Registering here ties the class to its default instance in MessageBase as soon as the
        // class loads.
        MessageBase.registerDefaultInstance(ProtoMessage.class, ProtoMessage.DEFAULT_INSTANCE);
    }
}
