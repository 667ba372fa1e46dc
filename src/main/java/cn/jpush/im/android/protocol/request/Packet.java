/*
 * Wraps one protocol packet as a type, subtype, message id, optional text content and a typed
 * body, and converts it to and from the PacketProto protobuf message. Outgoing packets come from
 * one of the two field constructors, may be adjusted with setContent or setBody, and are
 * serialized with toProto. Incoming packets come from the byte-array constructor, which also keeps
 * the parsed header and the info block of the body. In both directions the numeric type picks
 * which single body field of MessageBody is read or written, so type and body have to stay in
 * step. The static table supplies the text used in log warnings and in toString.
 */
package cn.jpush.im.android.protocol.request;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.core.protocol.ProtoTypes;
import cn.jpush.im.android.core.protocol.advanced.Type63Body;
import cn.jpush.im.android.core.protocol.advanced.Type64Body;
import cn.jpush.im.android.core.protocol.advanced.Type67Body;
import cn.jpush.im.android.core.protocol.advanced.Type68Body;
import cn.jpush.im.android.core.protocol.basic.Type1Body;
import cn.jpush.im.android.core.protocol.basic.Type23Body;
import cn.jpush.im.android.core.protocol.basic.Type2Body;
import cn.jpush.im.android.core.protocol.common.Type18Body;
import cn.jpush.im.android.core.protocol.common.Type19Body;
import cn.jpush.im.android.core.protocol.common.Type5Body;
import cn.jpush.im.android.core.protocol.common.Type6Body;
import cn.jpush.im.android.core.protocol.common.Type7Body;
import cn.jpush.im.android.core.protocol.extended.Type39Body;
import cn.jpush.im.android.core.protocol.extended.Type40Body;
import cn.jpush.im.android.core.protocol.extended.Type41Body;
import cn.jpush.im.android.core.protocol.extended.Type66Body;
import cn.jpush.im.android.core.protocol.general.Type13Body;
import cn.jpush.im.android.core.protocol.general.Type14Body;
import cn.jpush.im.android.core.protocol.general.Type15Body;
import cn.jpush.im.android.core.protocol.general.Type16Body;
import cn.jpush.im.android.core.protocol.general.Type31Body;
import cn.jpush.im.android.core.protocol.general.Type32Body;
import cn.jpush.im.android.core.protocol.general.Type33Body;
import cn.jpush.im.android.core.protocol.general.Type34Body;
import cn.jpush.im.android.core.protocol.general.Type35Body;
import cn.jpush.im.android.core.protocol.general.Type36Body;
import cn.jpush.im.android.core.protocol.general.Type37Body;
import cn.jpush.im.android.core.protocol.general.Type38Body;
import cn.jpush.im.android.core.protocol.general.Type3Body;
import cn.jpush.im.android.core.protocol.general.Type4Body;
import cn.jpush.im.android.core.protocol.general.Type55Body;
import cn.jpush.im.android.core.protocol.general.Type57Body;
import cn.jpush.im.android.core.protocol.general.Type58Body;
import cn.jpush.im.android.core.protocol.misc.Type61Body;
import cn.jpush.im.android.core.protocol.packet.MessageBody;
import cn.jpush.im.android.core.protocol.packet.MessageInfo2;
import cn.jpush.im.android.core.protocol.packet.PacketHeader;
import cn.jpush.im.android.core.protocol.packet.PacketProto;
import cn.jpush.im.android.core.protocol.standard.MessageForward;
import cn.jpush.im.android.core.protocol.standard.Type10Body;
import cn.jpush.im.android.core.protocol.standard.Type11Body;
import cn.jpush.im.android.core.protocol.standard.Type12Body;
import cn.jpush.im.android.core.protocol.standard.Type42Body;
import cn.jpush.im.android.core.protocol.standard.Type43Body;
import cn.jpush.im.android.core.protocol.standard.Type56Body;
import cn.jpush.im.android.core.protocol.standard.Type59Body;
import cn.jpush.im.android.core.protocol.standard.Type65Body;
import cn.jpush.im.android.core.protocol.standard.Type80Body;
import cn.jpush.im.android.core.protocol.standard.Type81Body;
import cn.jpush.im.android.core.protocol.standard.Type82Body;
import cn.jpush.im.android.core.protocol.standard.Type83Body;
import cn.jpush.im.android.core.protocol.standard.Type84Body;
import cn.jpush.im.android.core.protocol.standard.Type85Body;
import cn.jpush.im.android.core.protocol.standard.Type8Body;
import cn.jpush.im.android.core.protocol.standard.Type9Body;

/**
 * Instances are mutable through setContent, setBody and the package-visible fields, which other
 * code in this package reads directly, as ProtocolTask does with response.info.
 */
public final class Packet {
    /**
     * Built once by the static initializer. Indices 0 to 6 label the toString fields, 7, 9 and 10
     * make up the warning texts for unknown types, and 8 is the first Logger argument in both
     * warnings.
     */
    private static final String[] STRINGS;

    /**
     * Starts true. Only the second constructor can set it to false, so parsed packets and packets
     * from the general constructor always report true.
     */
    private boolean needAck = true;
    /**
     * Selects the MessageBody field used by both the parsing constructor and toProto. The
     * ack-controlling constructor fixes it at 1000.
     */
    private int type = 0;
    /**
     * Package-visible like messageId, content, serial and info, so code in this package can read
     * or set them without a setter.
     */
    int subType = 0;
    long messageId = 0;
    /**
     * Null or whitespace-only content is left out of the header by toProto.
     */
    String content = null;
    /**
     * Only read by toString, which prints it only when serial is non-negative and this value is
     * non-null.
     */
    private String extra;
    /**
     * Negative means no serial; toString prints it only when it is 0 or more.
     */
    int serial = -1;
    /**
     * Holds the protobuf object of the class that matches type, or null for no body; toProto casts
     * it according to type.
     */
    private Object body = null;
    /**
     * Set only by the byte-array constructor, so getHeader returns null for packets built from
     * fields.
     */
    private PacketHeader header = null;
    /**
     * Copied from the parsed body and written back by toProto whenever it is non-null.
     */
    MessageInfo2 info = null;

    // masked string table, each char XOR-ed with a repeating five-value key
    static {
        // Each character at position index is XOR-ed with the key value chosen by index % 5. For
        // example, characters 2 and 7 both use the third value, 122. Because XOR applied twice
        // restores the input, the same loop turns a plain entry into a masked one and back.
        String[] masked = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (mask ^ chars[index]);
                index++;
            }
            // Interning makes equal strings share one instance.
            strings[n] = new String(chars).intern();
        }
        // Assigned only after every entry is processed, so STRINGS is complete before any
        // constructor or method of the class can use it.
        STRINGS = strings;
    }

    /**
     * Builds an outgoing packet with no header and no info. The body must be null or an instance
     * of the class toProto casts to for this type, for example a Type8Body for type 8; otherwise
     * toProto throws ClassCastException.
     */
    public Packet(int type, int subType, long messageId, String content, Object body) {
        this.type = type;
        this.subType = subType;
        this.messageId = messageId;
        this.content = content;
        this.body = body;
    }

    /**
     * Builds an outgoing packet of type 1000 and subtype 1. toProto casts its body to ByteString,
     * so body must be a ByteString or null. This is the only constructor that can turn needAck
     * off.
     */
    public Packet(long messageId, String content, boolean needAck, Object body) {
        this.type = 1000;
        this.subType = 1;
        this.messageId = messageId;
        this.content = content;
        this.body = body;
        this.needAck = needAck;
    }

    /**
     * Parses a serialized PacketProto and throws InvalidProtocolBufferException when the bytes are
     * not a valid message. The header's type, subtype and message id are copied first, because
     * type then decides which body field is read.
     */
    public Packet(byte[] responseBytes) throws InvalidProtocolBufferException {
        PacketProto packetProto = PacketProto.parseFrom(responseBytes);
        this.header = packetProto.getHeader();
        MessageBody messageBody = packetProto.getBody();
        this.type = this.header.getType();
        this.subType = this.header.getSubType();
        this.messageId = this.header.getMessageId();

        // Content is decoded as UTF-8 and stays null when the header returns no content.
        if (this.header.getContent() != null) {
            this.content = this.header.getContent().toStringUtf8();
        }

        // The info block is kept for every type, including unknown ones.
        this.info = messageBody.getInfo();

        // Each case reads the MessageBody field that carries the type number in its name; for
        // example, type 42 reads getType42Body(). The value is taken exactly as the getter returns
        // it, without checking whether the field was set.
        switch (this.type) {
            case 1:
                this.body = messageBody.getType1Body();
                break;
            case 2:
                this.body = messageBody.getType2Body();
                break;
            case 3:
                this.body = messageBody.getType3Body();
                break;
            case 4:
                this.body = messageBody.getType4Body();
                break;
            case 5:
                this.body = messageBody.getType5Body();
                break;
            case 6:
                this.body = messageBody.getType6Body();
                break;
            case 7:
                this.body = messageBody.getType7Body();
                break;
            case 8:
                this.body = messageBody.getType8Body();
                break;
            case 9:
                this.body = messageBody.getType9Body();
                break;
            case 10:
                this.body = messageBody.getType10Body();
                break;
            case 11:
                this.body = messageBody.getType11Body();
                break;
            case 12:
                this.body = messageBody.getType12Body();
                break;
            case 13:
                this.body = messageBody.getType13Body();
                break;
            case 14:
                this.body = messageBody.getType14Body();
                break;
            case 15:
                this.body = messageBody.getType15Body();
                break;
            case 16:
                this.body = messageBody.getType16Body();
                break;
            case 18:
                this.body = messageBody.getType18Body();
                break;
            case 19:
                this.body = messageBody.getType19Body();
                break;
            case 23:
                this.body = messageBody.getType23Body();
                break;
            case 31:
                this.body = messageBody.getType31Body();
                break;
            case 32:
                this.body = messageBody.getType32Body();
                break;
            case 33:
                this.body = messageBody.getType33Body();
                break;
            case 34:
                this.body = messageBody.getType34Body();
                break;
            case 35:
                this.body = messageBody.getType35Body();
                break;
            case 36:
                this.body = messageBody.getType36Body();
                break;
            case 37:
                this.body = messageBody.getType37Body();
                break;
            case 38:
                this.body = messageBody.getType38Body();
                break;
            case 39:
                this.body = messageBody.getType39Body();
                break;
            case 40:
                this.body = messageBody.getType40Body();
                break;
            case 41:
                this.body = messageBody.getType41Body();
                break;
            case 42:
                this.body = messageBody.getType42Body();
                break;
            case 43:
                this.body = messageBody.getType43Body();
                break;
            case 45:
                this.body = messageBody.getType45Body();
                break;
            case 46:
                this.body = messageBody.getType46Body();
                break;
            case 47:
                this.body = messageBody.getType47Body();
                break;
            case 48:
                this.body = messageBody.getType48Body();
                break;
            case 55:
                this.body = messageBody.getType55Body();
                break;
            case 56:
                this.body = messageBody.getType56Body();
                break;
            case 57:
                this.body = messageBody.getType57Body();
                break;
            case 58:
                this.body = messageBody.getType58Body();
                break;
            case 59:
                this.body = messageBody.getType59Body();
                break;
            case 60:
                this.body = messageBody.getType60Body();
                break;
            case 61:
                this.body = messageBody.getType61Body();
                break;
            case 63:
                this.body = messageBody.getType63Body();
                break;
            case 64:
                this.body = messageBody.getType64Body();
                break;
            case 65:
                this.body = messageBody.getType65Body();
                break;
            case 66:
                this.body = messageBody.getType66Body();
                break;
            case 67:
                this.body = messageBody.getType67Body();
                break;
            case 68:
                this.body = messageBody.getType68Body();
                break;
            case 69:
                this.body = messageBody.getType69Body();
                break;
            case 80:
                this.body = messageBody.getType80Body();
                break;
            case 81:
                this.body = messageBody.getType81Body();
                break;
            case 82:
                this.body = messageBody.getType82Body();
                break;
            case 83:
                this.body = messageBody.getType83Body();
                break;
            case 84:
                this.body = messageBody.getType84Body();
                break;
            case 85:
                this.body = messageBody.getType85Body();
                break;
            case 1000:
                this.body = messageBody.getType1000Body();
                break;
            // For an unknown type the warning includes the type number, and body is set to null.
            // Parsing still succeeds, so callers of getBody must handle null.
            default:
                Logger.warn(STRINGS[8], STRINGS[7] + this.type);
                this.body = null;
                break;
        }
    }

    /**
     * Returns this so the call can be chained, for example before toProto.
     */
    public final Packet setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Builds a new PacketProto from the current fields rather than from the stored header, so
     * header fields beyond type, subtype, message id and content are not carried over from a
     * parsed packet. The flag is always set to 1.
     */
    public final PacketProto toProto() {
        PacketHeader.Builder headerBuilder = PacketHeader.newBuilder().setType(this.type).setSubType(this.subType).setFlag(1).setMessageId(this.messageId);
        // Content is sent only when it has non-whitespace characters. For example, "  " trims to
        // "" and is dropped, while " a " passes the test and is sent untrimmed.
        if (this.content != null && !"".equalsIgnoreCase(this.content.trim())) {
            headerBuilder.setContent(ByteString.copyFromUtf8(this.content));
        }

        PacketProto.Builder packetBuilder = PacketProto.newBuilder().setHeader(headerBuilder.build());

        MessageBody.Builder bodyBuilder = MessageBody.newBuilder();
        if (info != null) {
            bodyBuilder.setInfo(info);
        }
        // A null body skips the switch, so the built MessageBody carries at most the info block.
        if (null != body) {
            // Mirrors the parsing switch. A body whose class does not match the cast for its type
            // throws ClassCastException. Types 45 to 48 use nested ProtoTypes classes, 69 uses
            // MessageForward, and 1000 takes a raw ByteString.
            switch (type) {
                case 1:
                    bodyBuilder.setType1Body((Type1Body) body);
                    break;
                case 2:
                    bodyBuilder.setType2Body((Type2Body) body);
                    break;
                case 3:
                    bodyBuilder.setType3Body((Type3Body) body);
                    break;
                case 4:
                    bodyBuilder.setType4Body((Type4Body) body);
                    break;
                case 5:
                    bodyBuilder.setType5Body((Type5Body) body);
                    break;
                case 6:
                    bodyBuilder.setType6Body((Type6Body) body);
                    break;
                case 7:
                    bodyBuilder.setType7Body((Type7Body) body);
                    break;
                case 8:
                    bodyBuilder.setType8Body((Type8Body) body);
                    break;
                case 9:
                    bodyBuilder.setType9Body((Type9Body) body);
                    break;
                case 10:
                    bodyBuilder.setType10Body((Type10Body) body);
                    break;
                case 11:
                    bodyBuilder.setType11Body((Type11Body) body);
                    break;
                case 12:
                    bodyBuilder.setType12Body((Type12Body) body);
                    break;
                case 13:
                    bodyBuilder.setType13Body((Type13Body) body);
                    break;
                case 43:
                    bodyBuilder.setType43Body((Type43Body) body);
                    break;
                case 14:
                    bodyBuilder.setType14Body((Type14Body) body);
                    break;
                case 15:
                    bodyBuilder.setType15Body((Type15Body) body);
                    break;
                case 16:
                    bodyBuilder.setType16Body((Type16Body) body);
                    break;
                case 18:
                    bodyBuilder.setType18Body((Type18Body) body);
                    break;
                case 19:
                    bodyBuilder.setType19Body((Type19Body) body);
                    break;
                case 23:
                    bodyBuilder.setType23Body((Type23Body) body);
                    break;
                case 31:
                    bodyBuilder.setType31Body((Type31Body) body);
                    break;
                case 32:
                    bodyBuilder.setType32Body((Type32Body) body);
                    break;
                case 33:
                    bodyBuilder.setType33Body((Type33Body) body);
                    break;
                case 34:
                    bodyBuilder.setType34Body((Type34Body) body);
                    break;
                case 35:
                    bodyBuilder.setType35Body((Type35Body) body);
                    break;
                case 36:
                    bodyBuilder.setType36Body((Type36Body) body);
                    break;
                case 37:
                    bodyBuilder.setType37Body((Type37Body) body);
                    break;
                case 38:
                    bodyBuilder.setType38Body((Type38Body) body);
                    break;
                case 39:
                    bodyBuilder.setType39Body((Type39Body) body);
                    break;
                case 40:
                    bodyBuilder.setType40Body((Type40Body) body);
                    break;
                case 41:
                    bodyBuilder.setType41Body((Type41Body) body);
                    break;
                case 45:
                    bodyBuilder.setType45Body((ProtoTypes.Type45Body) body);
                    break;
                case 46:
                    bodyBuilder.setType46Body((ProtoTypes.Type46Body) body);
                    break;
                case 47:
                    bodyBuilder.setType47Body((ProtoTypes.Type47Body) body);
                    break;
                case 48:
                    bodyBuilder.setType48Body((ProtoTypes.Type48Body) body);
                    break;
                case 42:
                    bodyBuilder.setType42Body((Type42Body) body);
                    break;
                case 55:
                    bodyBuilder.setType55Body((Type55Body) body);
                    break;
                case 56:
                    bodyBuilder.setType56Body((Type56Body) body);
                    break;
                case 57:
                    bodyBuilder.setType57Body((Type57Body) body);
                    break;
                case 58:
                    bodyBuilder.setType58Body((Type58Body) body);
                    break;
                case 59:
                    bodyBuilder.setType59Body((Type59Body) body);
                    break;
                case 61:
                    bodyBuilder.setType61Body((Type61Body) body);
                    break;
                case 63:
                    bodyBuilder.setType63Body((Type63Body) body);
                    break;
                case 64:
                    bodyBuilder.setType64Body((Type64Body) body);
                    break;
                case 65:
                    bodyBuilder.setType65Body((Type65Body) body);
                    break;
                case 66:
                    bodyBuilder.setType66Body((Type66Body) body);
                    break;
                case 67:
                    bodyBuilder.setType67Body((Type67Body) body);
                    break;
                case 68:
                    bodyBuilder.setType68Body((Type68Body) body);
                    break;
                case 69:
                    bodyBuilder.setType69Body((MessageForward) body);
                    break;
                case 80:
                    bodyBuilder.setType80Body((Type80Body) body);
                    break;
                case 81:
                    bodyBuilder.setType81Body((Type81Body) body);
                    break;
                case 82:
                    bodyBuilder.setType82Body((Type82Body) body);
                    break;
                case 83:
                    bodyBuilder.setType83Body((Type83Body) body);
                    break;
                case 84:
                    bodyBuilder.setType84Body((Type84Body) body);
                    break;
                case 85:
                    bodyBuilder.setType85Body((Type85Body) body);
                    break;
                case 1000:
                    bodyBuilder.setType1000Body((ByteString) body);
                    break;
                // An unknown type with a non-null body is only logged. The packet is still built,
                // with no typed body field set.
                default:
                    Logger.warn(STRINGS[8], STRINGS[9] + type + STRINGS[10]);
                    break;
            }
        }

        // The body is attached last, after the switch has filled in the typed field.
        return packetBuilder.setBody(bodyBuilder.build()).build();
    }

    /**
     * The new body must match the current type, because toProto casts it by type and nothing here
     * checks it.
     */
    public final void setBody(Object body) {
        this.body = body;
    }

    public final int getType() {
        return type;
    }

    public final long getMessageId() {
        return messageId;
    }

    public final MessageInfo2 getInfo() {
        return this.info;
    }

    public final Object getBody() {
        return this.body;
    }

    /**
     * Returns null unless the packet was parsed from bytes.
     */
    public final PacketHeader getHeader() {
        return this.header;
    }

    public final boolean isNeedAck() {
        return this.needAck;
    }

    /**
     * Content is printed even when it is null. Serial appears only when it is non-negative, extra
     * only alongside a non-negative serial, and body only when it is non-null.
     */
    @Override
    public final String toString() {
        return STRINGS[5] + type + STRINGS[0] + subType + STRINGS[1] + messageId + STRINGS[2] + content
                + (serial >= 0 ? (STRINGS[6] + serial) : "")
                + (serial >= 0 && extra != null ? (STRINGS[4] + extra) : "")
                + (body == null ? "" : (STRINGS[3] + body.toString()));
    }
}
