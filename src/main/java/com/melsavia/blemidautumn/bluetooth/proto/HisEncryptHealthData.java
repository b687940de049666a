/*
 * Defines two proto2 messages for signed health records: an outer message holding an inner record
 * in the oneof "data" plus required signature bytes, and that inner record holding an
 * HisHealthData.HisDataHealth in its own oneof plus required "random" and "ble_mac" bytes. The
 * static initializer builds the file schema from descriptor protos when the class loads, which
 * needs HisHealthData's file descriptor first. It then takes each message's descriptor by its
 * position in the schema and builds a reflection accessor table for it. Each message class parses
 * wire tags in a constructor, marks set bytes fields with bits, caches its required-field check
 * and encoded size, and serializes fields in field-number order. Each builder keeps a nested value
 * either as a plain message or inside a lazily created field builder, and buildPartial copies that
 * state into a new immutable message.
 */
package com.melsavia.blemidautumn.bluetooth.proto;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.Internal;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.Message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * A static holder for the schema and both message types; the private constructor keeps it from
 * being instantiated.
 */
public final class HisEncryptHealthData {
    /**
     * Despite its name, this is the descriptor of HisHealthEncrypt, the first message type added
     * to the schema, which carries the health record, random and ble_mac.
     */
    private static final Descriptors.Descriptor healthDescriptor;
    /**
     * Accessor table for HisHealthEncrypt, assigned once in the static initializer and bound to
     * the classes on first reflective use.
     */
    private static GeneratedMessage.FieldAccessorTable healthFieldAccessorTable;
    /**
     * Despite its name, this is the descriptor of HisDataHealthEncrypt, the second message type,
     * which carries the inner record and signature_data.
     */
    private static final Descriptors.Descriptor signatureDescriptor;
    private static GeneratedMessage.FieldAccessorTable signatureFieldAccessorTable;
    /**
     * Set only through setDescriptor, which the static initializer calls before the per-message
     * descriptors are read from it.
     */
    private static Descriptors.FileDescriptor descriptor;

    private HisEncryptHealthData() {
    }

    // No extensions are declared in this file.
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.Descriptor getHealthDescriptor() {
        return healthDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getHealthFieldAccessorTable() {
        return healthFieldAccessorTable;
    }

    public static Descriptors.Descriptor getSignatureDescriptor() {
        return signatureDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getSignatureFieldAccessorTable() {
        return signatureFieldAccessorTable;
    }

    /**
     * Returns its argument so the static initializer can build and store the schema in one
     * expression. Replacing it later changes only what getDescriptor returns; the two message
     * descriptors and accessor tables were already taken from the first value.
     */
    public static Descriptors.FileDescriptor setDescriptor(Descriptors.FileDescriptor d) {
        descriptor = d;
        return d;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /** A message whose only oneof is "data". */
    private static DescriptorProtos.DescriptorProto message(String name, DescriptorProtos.FieldDescriptorProto... fields) {
        // The oneof is declared before any field is added, so it is oneof index 0, the index that
        // field() gives every message-typed field.
        DescriptorProtos.DescriptorProto.Builder b = DescriptorProtos.DescriptorProto.newBuilder().setName(name)
                .addOneofDecl(DescriptorProtos.OneofDescriptorProto.newBuilder().setName("data"));
        // Fields keep the argument order, which fixes their descriptor indexes; the accessor
        // tables below list camel-case names in that same order, followed by the oneof name.
        for (DescriptorProtos.FieldDescriptorProto f : fields) b.addField(f);
        return b.build();
    }

    /** A required bytes field, or (with a message type) an optional message member of the oneof. */
    private static DescriptorProtos.FieldDescriptorProto field(String name, int number, boolean required, String messageType) {
        DescriptorProtos.FieldDescriptorProto.Builder b = DescriptorProtos.FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setLabel(required ? DescriptorProtos.FieldDescriptorProto.Label.LABEL_REQUIRED : DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL);
        // Bytes fields carry no type name and belong to no oneof, so a required bytes field stays
        // outside "data".
        if (messageType == null) return b.setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_BYTES).build();
        // The leading dot makes the type name fully qualified, so it resolves against the package
        // of the dependency or of this file rather than relative to the enclosing message.
        return b.setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_MESSAGE).setTypeName(messageType).setOneofIndex(0).build();
    }

    static {
        // The file's schema (proto2), written out from the fields the messages below read and write.
        try {
            // buildFrom validates the schema and resolves cross-file type references; the
            // dependency is listed by HisHealthData's file name and supplied through the array,
            // which lets ".band.his_health_data.HisDataHealth" resolve for the "health" field. The
            // second message refers to the first by its full name in this file's package.
            setDescriptor(Descriptors.FileDescriptor.buildFrom(DescriptorProtos.FileDescriptorProto.newBuilder()
                    .setName("his_encrypt_health_data.proto").setPackage("band.his_encrypt_health_data")
                    .addDependency(HisHealthData.getDescriptor().getName())
                    .addMessageType(message("HisHealthEncrypt",
                            field("health", 1, false, ".band.his_health_data.HisDataHealth"),
                            field("random", 2, true, null), field("ble_mac", 3, true, null)))
                    .addMessageType(message("HisDataHealthEncrypt",
                            field("his_health", 1, false, ".band.his_encrypt_health_data.HisHealthEncrypt"),
                            field("signature_data", 2, true, null)))
                    .build(), new Descriptors.FileDescriptor[]{HisHealthData.getDescriptor()}));
        } catch (Descriptors.DescriptorValidationException e) {
            // A schema that fails validation aborts class loading, so the Java runtime reports it
            // as an ExceptionInInitializerError on first use of this class.
            throw new IllegalStateException(e);
        }
        // Index 0 is HisHealthEncrypt because it was the first message type added above.
        healthDescriptor = HisEncryptHealthData.getDescriptor().getMessageTypes().get(0);
        // Names are matched by position to the three fields and then the oneof, so reflection
        // finds getHealth, getRandom, getBleMac and getDataCase on the message and builder;
        // reordering fields in the schema requires reordering this array.
        healthFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(healthDescriptor, new String[]{"Health", "Random", "BleMac", "Data"});
        // Index 1 is HisDataHealthEncrypt, added second.
        signatureDescriptor = HisEncryptHealthData.getDescriptor().getMessageTypes().get(1);
        // Two fields, his_health and signature_data, followed by the oneof "data", in the schema's
        // order.
        signatureFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(signatureDescriptor, new String[]{"HisHealth", "SignatureData", "Data"});
        HisHealthData.getDescriptor();
    }

    /**
     * Read-only view shared by HisDataHealthEncrypt and its builder, so code can read either
     * without building first.
     */
    public interface HisDataHealthEncryptOrBuilder extends MessageOrBuilder {
        boolean hasHisHealth();

        HisHealthEncrypt getHisHealth();

        HisHealthEncryptOrBuilder getHisHealthOrBuilder();

        boolean hasSignatureData();

        ByteString getSignatureData();
    }

    /**
     * Immutable outer message: the inner HisHealthEncrypt sits in the oneof "data", and
     * signature_data is a required bytes field outside it.
     */
    public static final class HisDataHealthEncrypt extends GeneratedMessage implements HisDataHealthEncryptOrBuilder {
        /**
         * Presence bits for non-oneof fields; only the value 2 is used, for signature_data, while
         * the oneof tracks its presence through dataCase.
         */
        private int bitField0;
        /**
         * 0 means the oneof is unset and 1 means data holds his_health; the value equals the field
         * number and DataCase.getNumber().
         */
        private int dataCase;
        /**
         * Holds a HisHealthEncrypt when dataCase is 1; every reader checks dataCase before
         * casting.
         */
        private Object data;
        public static final int HIS_HEALTH_FIELD_NUMBER = 1;
        public static final int SIGNATURE_DATA_FIELD_NUMBER = 2;
        private ByteString signatureData;
        private final UnknownFieldSet unknownFields;
        /**
         * Three-state cache for isInitialized: -1 not yet checked, 0 false, 1 true.
         */
        private byte memoizedIsInitialized;
        /**
         * -1 until getSerializedSize first runs; afterwards the cached byte count is reused, which
         * relies on the message being immutable.
         */
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        /**
         * parsePartialFrom skips the required-field check; the parseFrom methods inherited from
         * AbstractParser run it afterwards and throw when signature_data or a nested required
         * field is missing.
         */
        public static Parser<HisDataHealthEncrypt> PARSER = new com.google.protobuf.AbstractParser<HisDataHealthEncrypt>() {
            @Override
            public HisDataHealthEncrypt parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new HisDataHealthEncrypt(input, extensionRegistry);
            }
        };
        /**
         * Built with the constructor that sets no field values; the static block below then fills
         * in the empty signature.
         */
        private static final HisDataHealthEncrypt defaultInstance = new HisDataHealthEncrypt(true);

        static {
            // Without this, the default instance's signatureData would stay null and
            // getSignatureData on it would return null instead of an empty ByteString.
            defaultInstance.initFields();
        }

        /**
         * Field values are assigned afterwards by the builder's buildPartial; this constructor
         * only resets caches and takes the builder's unknown fields.
         */
        private HisDataHealthEncrypt(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private HisDataHealthEncrypt(boolean noInit) {
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static HisDataHealthEncrypt getDefaultInstance() {
            return defaultInstance;
        }

        public HisDataHealthEncrypt getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until the input ends or an end-group tag ends the message. On failure the
         * partly filled message is attached to the exception so a builder can still merge what was
         * read.
         */
        private HisDataHealthEncrypt(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            // Unset bytes fields read as empty rather than null because of this call.
            this.initFields();
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while (!done) {
                    // readTag returns 0 once the input is exhausted, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is (1 << 3) | 2: field 1, his_health, length-delimited.
                        case 10:
                            HisHealthEncrypt.HisHealthEncryptBuilder subBuilder = null;
                            // When his_health occurs twice on the wire, the later copy is merged
                            // into the earlier one instead of replacing it, as proto2 does for
                            // embedded messages.
                            if (this.dataCase == 1) {
                                subBuilder = ((HisHealthEncrypt) this.data).toBuilder();
                            }

                            this.data = input.readMessage(HisEncryptHealthData.HisHealthEncrypt.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((HisHealthEncrypt) this.data);
                                this.data = subBuilder.buildPartial();
                            }

                            this.dataCase = 1;
                            break;
                        // Tag 18 is (2 << 3) | 2: field 2, signature_data; a repeated occurrence
                        // overwrites the earlier bytes.
                        case 18:
                            this.bitField0 |= 2;
                            this.signatureData = input.readBytes();
                            break;
                        default:
                            // Unrecognized tags are kept in the unknown set so they are written
                            // back out by writeTo; parseUnknownField returns false on an end-group
                            // tag, which stops the loop.
                            if (!this.parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The exception carries this partly parsed message, which the builder's stream
                // mergeFrom recovers.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are converted so callers see a single exception type that still
                // carries the unfinished message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even the unfinished message attached to an
                // exception has the unknown fields read up to that point.
                this.unknownFields = unknownFields2.build();
                this.makeExtensionsImmutable();
            }

        }

        /**
         * Returns the second message type of the schema, the one that carries signature_data.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return HisEncryptHealthData.getSignatureDescriptor();
        }

        /**
         * ensureFieldAccessorsInitialized binds the table's names to this class and its builder by
         * reflection the first time it is needed.
         */
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return HisEncryptHealthData.getSignatureFieldAccessorTable().ensureFieldAccessorsInitialized(HisEncryptHealthData.HisDataHealthEncrypt.class, HisEncryptHealthData.HisDataHealthEncrypt.HisDataHealthEncryptBuilder.class);
        }

        public Parser<HisDataHealthEncrypt> getParserForType() {
            return PARSER;
        }

        public boolean hasHisHealth() {
            return this.dataCase == 1;
        }

        /**
         * Returns the shared default instance, never null, when the oneof is unset, so
         * hasHisHealth is the only way to tell an unset field from an empty one.
         */
        public HisHealthEncrypt getHisHealth() {
            return this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance();
        }

        /**
         * Same value as getHisHealth, since an immutable message has no nested builder to expose.
         */
        public HisHealthEncryptOrBuilder getHisHealthOrBuilder() {
            return this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance();
        }

        public boolean hasSignatureData() {
            return (this.bitField0 & 2) == 2;
        }

        /**
         * Returns an empty ByteString when the field was never set, so use hasSignatureData to
         * check presence.
         */
        public ByteString getSignatureData() {
            return this.signatureData;
        }

        /**
         * valueOf only accepts 0 and 1, which are the only values dataCase takes.
         */
        public DataCase getDataCase() {
            return DataCase.valueOf(this.dataCase);
        }

        private void initFields() {
            this.signatureData = ByteString.EMPTY;
        }

        /**
         * signature_data is required; the nested record is checked only when present, and its own
         * check requires random and ble_mac. Example: a message with a complete his_health but no
         * signature returns false and caches 0, so later calls skip the checks.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasSignatureData()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasHisHealth() && !this.getHisHealth().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Sizes are computed first so that writing the nested message's length prefix uses cached
         * sizes. Fields go out in field-number order, 1 then 2, followed by any unknown fields
         * kept from parsing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if (this.dataCase == 1) {
                output.writeMessage(1, (HisHealthEncrypt) this.data);
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeBytes(2, this.signatureData);
            }

            this.getUnknownFields().writeTo(output);
        }

        /**
         * Sum of each present field's tag, length prefix and payload, plus unknown fields.
         * Example: only a 4-byte signature gives 1 tag byte, 1 length byte and 4 data bytes, a
         * total of 6, which is cached for later calls.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.dataCase == 1) {
                    size += CodedOutputStream.computeMessageSize(1, (HisHealthEncrypt) this.data);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.signatureData);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Each parseFrom overload hands its input to PARSER, so each throws
         * InvalidProtocolBufferException when required fields are missing after parsing.
         */
        public static HisDataHealthEncrypt parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HisDataHealthEncrypt parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HisDataHealthEncrypt parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static HisDataHealthEncrypt parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes; AbstractParser returns
         * null instead of throwing when the stream is already at its end.
         */
        public static HisDataHealthEncrypt parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static HisDataHealthEncrypt parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static HisDataHealthEncrypt parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static HisDataHealthEncryptBuilder newBuilder() {
            return HisDataHealthEncrypt.HisDataHealthEncryptBuilder.create();
        }

        public HisDataHealthEncryptBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Merging into a fresh builder copies only the fields that are present in the prototype,
         * together with its unknown fields.
         */
        public static HisDataHealthEncryptBuilder newBuilder(HisDataHealthEncrypt prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public HisDataHealthEncryptBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * A builder with a parent reports its changes to that parent, which is how it works when
         * nested in another message's builder.
         */
        public HisDataHealthEncryptBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            HisDataHealthEncryptBuilder builder = new HisDataHealthEncryptBuilder(parent);
            return builder;
        }

        /**
         * Delegates Java serialization to GeneratedMessage, which replaces the object with a
         * serialized form of its bytes.
         */
        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * The constant order makes HIS_HEALTH ordinal 0 and DATA_NOT_SET ordinal 1, which differs
         * from their numbers; the builder's mergeFrom switches on the ordinal, so reordering these
         * constants changes that merge.
         */
        public static enum DataCase implements Internal.EnumLite {
            HIS_HEALTH(1),
            DATA_NOT_SET(0);

            private int value = 0;

            private DataCase(int value) {
                this.value = value;
            }

            /**
             * Maps the numbers 0 and 1 to cases; any other number throws.
             */
            public static DataCase valueOf(int value) {
                switch (value) {
                    case 0:
                        return DATA_NOT_SET;
                    case 1:
                        return HIS_HEALTH;
                    default:
                        throw new IllegalArgumentException("Value is undefined for this oneof enum.");
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * Mutable builder: the nested record lives in data until getHisHealthBuilder is first
         * called, after which hisHealthBuilder owns it and data is null.
         */
        public static final class HisDataHealthEncryptBuilder extends GeneratedMessage.Builder<HisDataHealthEncryptBuilder> implements HisDataHealthEncryptOrBuilder {
            private int bitField0;
            private int dataCase;
            private Object data;
            private ByteString signatureData;
            /**
             * Null until getHisHealthFieldBuilder creates it; once it exists, reads and builds go
             * through it rather than through data.
             */
            private SingleFieldBuilder<HisHealthEncrypt, HisHealthEncrypt.HisHealthEncryptBuilder, HisHealthEncryptOrBuilder> hisHealthBuilder;

            public static final Descriptors.Descriptor getDescriptor() {
                return HisEncryptHealthData.getSignatureDescriptor();
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return HisEncryptHealthData.getSignatureFieldAccessorTable().ensureFieldAccessorsInitialized(HisEncryptHealthData.HisDataHealthEncrypt.class, HisEncryptHealthData.HisDataHealthEncrypt.HisDataHealthEncryptBuilder.class);
            }

            /**
             * Starts with the oneof unset, no presence bit and an empty signature, the same values
             * the default message has.
             */
            private HisDataHealthEncryptBuilder() {
                this.dataCase = 0;
                this.signatureData = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private HisDataHealthEncryptBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.dataCase = 0;
                this.signatureData = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            // Field builders are created lazily, so the flag is only read here.
            private void maybeForceBuilderInitialization() {
                boolean forceBuilders = GeneratedMessage.alwaysUseFieldBuilders;
            }

            private static HisDataHealthEncryptBuilder create() {
                return new HisDataHealthEncryptBuilder();
            }

            /**
             * -3 is ~2, so the mask clears only the signature_data presence bit.
             */
            public HisDataHealthEncryptBuilder clear() {
                super.clear();
                this.signatureData = ByteString.EMPTY;
                this.bitField0 &= -3;
                this.dataCase = 0;
                this.data = null;
                return this;
            }

            /**
             * Copies through buildPartial so that a builder still missing required fields can be
             * cloned without throwing.
             */
            public HisDataHealthEncryptBuilder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return HisEncryptHealthData.getSignatureDescriptor();
            }

            public HisDataHealthEncrypt getDefaultInstanceForType() {
                return HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when signature_data is unset or a present
             * nested record lacks random or ble_mac; use buildPartial to skip the check.
             */
            public HisDataHealthEncrypt build() {
                HisDataHealthEncrypt result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies the presence bit, the signature and the oneof into a new message; a nested
             * value held in the field builder is built at this point. onBuilt lets the next change
             * notify the parent again.
             */
            public HisDataHealthEncrypt buildPartial() {
                HisDataHealthEncrypt result = new HisDataHealthEncrypt(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                if (this.dataCase == 1) {
                    if (this.hisHealthBuilder == null) {
                        result.data = this.data;
                    } else {
                        result.data = this.hisHealthBuilder.build();
                    }
                }

                result.signatureData = this.signatureData;
                result.bitField0 = to_bitField0_;
                result.dataCase = this.dataCase;
                this.onBuilt();
                return result;
            }

            @Override
            public HisDataHealthEncryptBuilder mergeFrom(Message other) {
                if (other instanceof HisDataHealthEncrypt) {
                    return this.mergeFrom((HisDataHealthEncrypt) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * The default instance carries nothing, so it returns at once. A signature set in
             * other overwrites this one; when other holds his_health it is merged through
             * mergeHisHealth, and unknown fields are merged last.
             */
            public HisDataHealthEncryptBuilder mergeFrom(HisDataHealthEncrypt other) {
                if (other == HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasSignatureData()) {
                        this.setSignatureData(other.getSignatureData());
                    }

                    // Ordinal 0 is HIS_HEALTH, so only that case merges; DATA_NOT_SET leaves this
                    // builder's oneof as it is.
                    switch (other.getDataCase().ordinal()) {
                        case 0:
                            this.mergeHisHealth(other.getHisHealth());
                            break;
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            /**
             * Not cached, because the builder's fields can still change between calls.
             */
            public final boolean isInitialized() {
                if (!this.hasSignatureData()) {
                    return false;
                } else if (this.hasHisHealth() && !this.getHisHealth().isInitialized()) {
                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Whatever was parsed before a failure is merged in the finally block before the
             * exception propagates, so the builder can hold partial data after this throws.
             */
            public HisDataHealthEncryptBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                HisDataHealthEncrypt parsedMessage = null;

                try {
                    parsedMessage = HisEncryptHealthData.HisDataHealthEncrypt.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (HisDataHealthEncrypt) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public DataCase getDataCase() {
                return DataCase.valueOf(this.dataCase);
            }

            /**
             * Resets only the oneof; signature_data and its presence bit are left as they are.
             */
            public HisDataHealthEncryptBuilder clearData() {
                this.dataCase = 0;
                this.data = null;
                this.onChanged();
                return this;
            }

            public boolean hasSignatureData() {
                return (this.bitField0 & 2) == 2;
            }

            public ByteString getSignatureData() {
                return this.signatureData;
            }

            /**
             * Rejects null with NullPointerException; an empty ByteString is accepted and still
             * marks the field present.
             */
            public HisDataHealthEncryptBuilder setSignatureData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 2;
                    this.signatureData = value;
                    this.onChanged();
                    return this;
                }
            }

            /**
             * Clears the presence bit and restores the default instance's empty value, so build
             * fails until a signature is set again.
             */
            public HisDataHealthEncryptBuilder clearSignatureData() {
                this.bitField0 &= -3;
                this.signatureData = HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance().getSignatureData();
                this.onChanged();
                return this;
            }

            public boolean hasHisHealth() {
                return this.dataCase == 1;
            }

            /**
             * Reads from whichever store currently owns the value, the field builder or data, and
             * falls back to the default instance when the oneof is unset.
             */
            public HisHealthEncrypt getHisHealth() {
                if (this.hisHealthBuilder == null) {
                    return this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance();
                } else {
                    return this.dataCase == 1 ? this.hisHealthBuilder.getMessage() : HisHealthEncrypt.getDefaultInstance();
                }
            }

            /**
             * Null is rejected directly only while no field builder exists; otherwise the value
             * goes to the field builder. Either way the oneof becomes his_health.
             */
            public HisDataHealthEncryptBuilder setHisHealth(HisHealthEncrypt value) {
                if (this.hisHealthBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.data = value;
                    this.onChanged();
                } else {
                    this.hisHealthBuilder.setMessage(value);
                }

                this.dataCase = 1;
                return this;
            }

            /**
             * Calls build on the given builder immediately, so this throws if that builder lacks
             * random or ble_mac.
             */
            public HisDataHealthEncryptBuilder setHisHealth(HisHealthEncrypt.HisHealthEncryptBuilder builderForValue) {
                if (this.hisHealthBuilder == null) {
                    this.data = builderForValue.build();
                    this.onChanged();
                } else {
                    this.hisHealthBuilder.setMessage(builderForValue.build());
                }

                this.dataCase = 1;
                return this;
            }

            /**
             * Without a field builder, a set, non-default current value is copied into a new
             * builder, the argument is merged into it, and the result stored, so fields present
             * only in the current value survive; otherwise the argument simply becomes the value.
             */
            public HisDataHealthEncryptBuilder mergeHisHealth(HisHealthEncrypt value) {
                if (this.hisHealthBuilder == null) {
                    if (this.dataCase == 1 && this.data != HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance()) {
                        this.data = HisEncryptHealthData.HisHealthEncrypt.newBuilder((HisHealthEncrypt) this.data).mergeFrom(value).buildPartial();
                    } else {
                        this.data = value;
                    }

                    this.onChanged();
                } else {
                    if (this.dataCase == 1) {
                        this.hisHealthBuilder.mergeFrom(value);
                    }

                    this.hisHealthBuilder.setMessage(value);
                }

                this.dataCase = 1;
                return this;
            }

            /**
             * Does nothing unless his_health is set; when a field builder exists it is also
             * cleared.
             */
            public HisDataHealthEncryptBuilder clearHisHealth() {
                if (this.hisHealthBuilder == null) {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                        this.onChanged();
                    }
                } else {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                    }

                    this.hisHealthBuilder.clear();
                }

                return this;
            }

            /**
             * Creating the field builder sets the oneof to his_health, so hasHisHealth becomes
             * true even if nothing was set before.
             */
            public HisHealthEncrypt.HisHealthEncryptBuilder getHisHealthBuilder() {
                return this.getHisHealthFieldBuilder().getBuilder();
            }

            /**
             * Prefers the live field builder so callers see edits that have not been built yet.
             */
            public HisHealthEncryptOrBuilder getHisHealthOrBuilder() {
                return this.dataCase == 1 && this.hisHealthBuilder != null ? this.hisHealthBuilder.getMessageOrBuilder() : (this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance());
            }

            /**
             * Seeds the new field builder with the current value, or with the default instance
             * when the oneof is unset, then drops data so that only one store holds the value.
             * isClean tells the field builder whether this builder has unbuilt changes.
             */
            private SingleFieldBuilder<HisHealthEncrypt, HisHealthEncrypt.HisHealthEncryptBuilder, HisHealthEncryptOrBuilder> getHisHealthFieldBuilder() {
                if (this.hisHealthBuilder == null) {
                    if (this.dataCase != 1) {
                        this.data = HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance();
                    }

                    this.hisHealthBuilder = new SingleFieldBuilder<>((HisHealthEncrypt) this.data, this.getParentForChildren(), this.isClean());
                    this.data = null;
                }

                // Set on every call, including when the field builder already exists.
                this.dataCase = 1;
                return this.hisHealthBuilder;
            }
        }
    }

    /**
     * Read-only view shared by HisHealthEncrypt and its builder.
     */
    public interface HisHealthEncryptOrBuilder extends MessageOrBuilder {
        boolean hasHealth();

        HisHealthData.HisDataHealth getHealth();

        HisHealthData.HisDataHealthOrBuilder getHealthOrBuilder();

        boolean hasRandom();

        ByteString getRandom();

        boolean hasBleMac();

        ByteString getBleMac();
    }

    /**
     * Immutable inner message: a HisHealthData.HisDataHealth sits in the oneof "data", while
     * random and ble_mac are required bytes fields outside it.
     */
    public static final class HisHealthEncrypt extends GeneratedMessage implements HisHealthEncryptOrBuilder {
        /**
         * Bit value 2 marks random as set and bit value 4 marks ble_mac; the oneof uses dataCase
         * instead.
         */
        private int bitField0;
        private int dataCase;
        /**
         * Holds a HisHealthData.HisDataHealth when dataCase is 1.
         */
        private Object data;
        public static final int HEALTH_FIELD_NUMBER = 1;
        public static final int RANDOM_FIELD_NUMBER = 2;
        private ByteString random;
        public static final int BLEMAC_FIELD_NUMBER = 3;
        /**
         * Backs field 3, ble_mac; the accessor pair is hasBleMac and getBleMac.
         */
        private ByteString blemac;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        /**
         * The parseFrom methods below check the required random and ble_mac after this partial
         * parse.
         */
        public static Parser<HisHealthEncrypt> PARSER = new com.google.protobuf.AbstractParser<HisHealthEncrypt>() {
            @Override
            public HisHealthEncrypt parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new HisHealthEncrypt(input, extensionRegistry);
            }
        };
        private static final HisHealthEncrypt defaultInstance = new HisHealthEncrypt(true);

        static {
            // Fills in empty random and ble_mac so the default instance never returns null from
            // their getters.
            defaultInstance.initFields();
        }

        private HisHealthEncrypt(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private HisHealthEncrypt(boolean noInit) {
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static HisHealthEncrypt getDefaultInstance() {
            return defaultInstance;
        }

        public HisHealthEncrypt getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parses the same way as the outer message, with one more bytes field; a failure attaches
         * the partly built message to the exception.
         */
        private HisHealthEncrypt(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is (1 << 3) | 2: field 1, health, parsed with HisHealthData's own
                        // parser.
                        case 10:
                            HisHealthData.HisDataHealth.Builder subBuilder = null;
                            // A second health entry on the wire merges into the first instead of
                            // replacing it.
                            if (this.dataCase == 1) {
                                subBuilder = ((HisHealthData.HisDataHealth) this.data).toBuilder();
                            }

                            this.data = input.readMessage(HisHealthData.HisDataHealth.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((HisHealthData.HisDataHealth) this.data);
                                this.data = subBuilder.buildPartial();
                            }

                            this.dataCase = 1;
                            break;
                        // Tag 18 is (2 << 3) | 2: field 2, random.
                        case 18:
                            this.bitField0 |= 2;
                            this.random = input.readBytes();
                            break;
                        // Tag 26 is (3 << 3) | 2: field 3, ble_mac; a repeated occurrence
                        // overwrites the earlier bytes.
                        case 26:
                            this.bitField0 |= 4;
                            this.blemac = input.readBytes();
                            break;
                        default:
                            // Unknown tags are kept; an end-group tag stops parsing.
                            if (!this.parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on every path, so unknown fields read so far stay attached even to an
                // unfinished message.
                this.unknownFields = unknownFields2.build();
                this.makeExtensionsImmutable();
            }

        }

        /**
         * Returns the first message type of the schema, the one with health, random and ble_mac.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return HisEncryptHealthData.getHealthDescriptor();
        }

        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return HisEncryptHealthData.getHealthFieldAccessorTable().ensureFieldAccessorsInitialized(HisEncryptHealthData.HisHealthEncrypt.class, HisEncryptHealthData.HisHealthEncrypt.HisHealthEncryptBuilder.class);
        }

        public Parser<HisHealthEncrypt> getParserForType() {
            return PARSER;
        }

        public boolean hasHealth() {
            return this.dataCase == 1;
        }

        /**
         * Returns HisDataHealth's default instance, never null, when the oneof is unset.
         */
        public HisHealthData.HisDataHealth getHealth() {
            return this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.data : HisHealthData.HisDataHealth.getDefaultInstance();
        }

        public HisHealthData.HisDataHealthOrBuilder getHealthOrBuilder() {
            return this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.data : HisHealthData.HisDataHealth.getDefaultInstance();
        }

        public boolean hasRandom() {
            return (this.bitField0 & 2) == 2;
        }

        public ByteString getRandom() {
            return this.random;
        }

        public boolean hasBleMac() {
            return (this.bitField0 & 4) == 4;
        }

        public ByteString getBleMac() {
            return this.blemac;
        }

        public DataCase getDataCase() {
            return DataCase.valueOf(this.dataCase);
        }

        private void initFields() {
            // Both bytes fields start as the same empty ByteString; their presence bits stay
            // clear.
            this.random = this.blemac = ByteString.EMPTY;
        }

        /**
         * Checks random first, then ble_mac, then a present health record, stopping at the first
         * failure and caching it. Example: random set but ble_mac missing returns false and caches
         * 0 without checking health.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasRandom()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasBleMac()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasHealth() && !this.getHealth().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Writes field 1, then 2, then 3, then unknown fields; computing the size first caches the
         * nested record's size for its length prefix.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if (this.dataCase == 1) {
                output.writeMessage(1, (HisHealthData.HisDataHealth) this.data);
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeBytes(2, this.random);
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeBytes(3, this.blemac);
            }

            this.getUnknownFields().writeTo(output);
        }

        /**
         * Example: no health, 8 random bytes and 6 ble_mac bytes give (1 + 1 + 8) + (1 + 1 + 6) =
         * 18 bytes, cached after the first call.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.dataCase == 1) {
                    size += CodedOutputStream.computeMessageSize(1, (HisHealthData.HisDataHealth) this.data);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.random);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.blemac);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Each parseFrom overload delegates to PARSER and fails when random or ble_mac is missing.
         */
        public static HisHealthEncrypt parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HisHealthEncrypt parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HisHealthEncrypt parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HisHealthEncrypt parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HisHealthEncrypt parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static HisHealthEncrypt parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then the message; returns null when the stream is
         * already at its end.
         */
        public static HisHealthEncrypt parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static HisHealthEncrypt parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static HisHealthEncrypt parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static HisHealthEncrypt parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static HisHealthEncryptBuilder newBuilder() {
            return HisHealthEncrypt.HisHealthEncryptBuilder.create();
        }

        public HisHealthEncryptBuilder newBuilderForType() {
            return newBuilder();
        }

        public static HisHealthEncryptBuilder newBuilder(HisHealthEncrypt prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public HisHealthEncryptBuilder toBuilder() {
            return newBuilder(this);
        }

        public HisHealthEncryptBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            HisHealthEncryptBuilder builder = new HisHealthEncryptBuilder(parent);
            return builder;
        }

        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * HEALTH is ordinal 0 and DATA_NOT_SET ordinal 1; this builder's mergeFrom depends on that
         * order.
         */
        public static enum DataCase implements Internal.EnumLite {
            HEALTH(1),
            DATA_NOT_SET(0);

            private int value = 0;

            private DataCase(int value) {
                this.value = value;
            }

            public static DataCase valueOf(int value) {
                switch (value) {
                    case 0:
                        return DATA_NOT_SET;
                    case 1:
                        return HEALTH;
                    default:
                        throw new IllegalArgumentException("Value is undefined for this oneof enum.");
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * Mutable builder for HisHealthEncrypt; the health record is in data until
         * getHealthBuilder moves it into healthBuilder.
         */
        public static final class HisHealthEncryptBuilder extends GeneratedMessage.Builder<HisHealthEncryptBuilder> implements HisHealthEncryptOrBuilder {
            private int bitField0;
            private int dataCase;
            private Object data;
            private ByteString random;
            private ByteString blemac;
            /**
             * Null until getHealthFieldBuilder creates it; after that it is the only store for the
             * health value.
             */
            private SingleFieldBuilderV3<HisHealthData.HisDataHealth, HisHealthData.HisDataHealth.Builder, HisHealthData.HisDataHealthOrBuilder> healthBuilder;

            public static final Descriptors.Descriptor getDescriptor() {
                return HisEncryptHealthData.getHealthDescriptor();
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return HisEncryptHealthData.getHealthFieldAccessorTable().ensureFieldAccessorsInitialized(HisEncryptHealthData.HisHealthEncrypt.class, HisEncryptHealthData.HisHealthEncrypt.HisHealthEncryptBuilder.class);
            }

            private HisHealthEncryptBuilder() {
                this.dataCase = 0;
                // Both bytes fields start empty with their bits clear, so getRandom returns an
                // empty value while hasRandom is false.
                this.random = this.blemac = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private HisHealthEncryptBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.dataCase = 0;
                this.random = this.blemac = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            // Field builders are created lazily, so the flag is only read here.
            private void maybeForceBuilderInitialization() {
                boolean forceBuilders = GeneratedMessage.alwaysUseFieldBuilders;
            }

            private static HisHealthEncryptBuilder create() {
                return new HisHealthEncryptBuilder();
            }

            /**
             * -3 is ~2 and -5 is ~4, clearing the random and ble_mac presence bits in turn.
             */
            public HisHealthEncryptBuilder clear() {
                super.clear();
                this.random = this.blemac = ByteString.EMPTY;
                this.bitField0 &= -3;
                this.bitField0 &= -5;
                this.dataCase = 0;
                this.data = null;
                return this;
            }

            /**
             * Goes through buildPartial so an incomplete builder can still be copied.
             */
            public HisHealthEncryptBuilder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return HisEncryptHealthData.getHealthDescriptor();
            }

            public HisHealthEncrypt getDefaultInstanceForType() {
                return HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException unless random and ble_mac are set and any
             * present health record is itself complete.
             */
            public HisHealthEncrypt build() {
                HisHealthEncrypt result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies bits 2 and 4 one at a time; example: a builder with both set has bits 6, and
             * the message gets 6. A health value held in the field builder is built here.
             */
            public HisHealthEncrypt buildPartial() {
                HisHealthEncrypt result = new HisHealthEncrypt(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                if (this.dataCase == 1) {
                    if (this.healthBuilder == null) {
                        result.data = this.data;
                    } else {
                        result.data = this.healthBuilder.build();
                    }
                }

                result.random = this.random;
                result.blemac = this.blemac;
                result.bitField0 = to_bitField0_;
                result.dataCase = this.dataCase;
                this.onBuilt();
                return result;
            }

            /**
             * A HisHealthEncrypt is merged field by field; any other message type goes through the
             * reflective merge in the superclass.
             */
            @Override
            public HisHealthEncryptBuilder mergeFrom(Message other) {
                if (other instanceof HisHealthEncrypt) {
                    return this.mergeFrom((HisHealthEncrypt) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * random and ble_mac from other overwrite this builder's values only when set in
             * other; a present health record merges through mergeHealth, and unknown fields merge
             * last.
             */
            public HisHealthEncryptBuilder mergeFrom(HisHealthEncrypt other) {
                if (other == HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasRandom()) {
                        this.setRandom(other.getRandom());
                    }

                    if (other.hasBleMac()) {
                        this.setBleMac(other.getBleMac());
                    }

                    // Ordinal 0 is HEALTH, so only a set health record is merged.
                    switch (other.getDataCase().ordinal()) {
                        case 0:
                            this.mergeHealth(other.getHealth());
                            break;
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            /**
             * Same order of checks as the message, but not cached, because the builder can still
             * change.
             */
            public final boolean isInitialized() {
                if (!this.hasRandom()) {
                    return false;
                } else if (!this.hasBleMac()) {
                    return false;
                } else if (this.hasHealth() && !this.getHealth().isInitialized()) {
                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Fields parsed before an error are merged in the finally block, then the exception is
             * rethrown, so partial data remains in the builder.
             */
            public HisHealthEncryptBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                HisHealthEncrypt parsedMessage = null;

                try {
                    parsedMessage = HisEncryptHealthData.HisHealthEncrypt.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (HisHealthEncrypt) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public DataCase getDataCase() {
                return DataCase.valueOf(this.dataCase);
            }

            /**
             * Unsets only the oneof; random and ble_mac keep their values and bits.
             */
            public HisHealthEncryptBuilder clearData() {
                this.dataCase = 0;
                this.data = null;
                this.onChanged();
                return this;
            }

            public boolean hasRandom() {
                return (this.bitField0 & 2) == 2;
            }

            public ByteString getRandom() {
                return this.random;
            }

            /**
             * Null throws NullPointerException; empty bytes still count as set for the required
             * check.
             */
            public HisHealthEncryptBuilder setRandom(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 2;
                    this.random = value;
                    this.onChanged();
                    return this;
                }
            }

            /**
             * Restores the default instance's empty value and clears bit 2, so build fails until
             * random is set again.
             */
            public HisHealthEncryptBuilder clearRandom() {
                this.bitField0 &= -3;
                this.random = HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance().getRandom();
                this.onChanged();
                return this;
            }

            public boolean hasBleMac() {
                return (this.bitField0 & 4) == 4;
            }

            public ByteString getBleMac() {
                return this.blemac;
            }

            /**
             * Null throws NullPointerException; any other value sets bit 4, which the required
             * check reads.
             */
            public HisHealthEncryptBuilder setBleMac(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 4;
                    this.blemac = value;
                    this.onChanged();
                    return this;
                }
            }

            /**
             * Clears bit 4 and restores the empty default, so build fails until ble_mac is set
             * again.
             */
            public HisHealthEncryptBuilder clearBleMac() {
                this.bitField0 &= -5;
                this.blemac = HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance().getBleMac();
                this.onChanged();
                return this;
            }

            public boolean hasHealth() {
                return this.dataCase == 1;
            }

            /**
             * Reads from the field builder when one exists, otherwise from data, and returns the
             * default record when the oneof is unset.
             */
            public HisHealthData.HisDataHealth getHealth() {
                if (this.healthBuilder == null) {
                    return this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.data : HisHealthData.HisDataHealth.getDefaultInstance();
                } else {
                    return this.dataCase == 1 ? this.healthBuilder.getMessage() : HisHealthData.HisDataHealth.getDefaultInstance();
                }
            }

            /**
             * The null check only applies while no field builder exists; in both paths the oneof
             * becomes health.
             */
            public HisHealthEncryptBuilder setHealth(HisHealthData.HisDataHealth value) {
                if (this.healthBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.data = value;
                    this.onChanged();
                } else {
                    this.healthBuilder.setMessage(value);
                }

                this.dataCase = 1;
                return this;
            }

            /**
             * Builds the given builder at once, so an incomplete HisDataHealth builder throws
             * here.
             */
            public HisHealthEncryptBuilder setHealth(HisHealthData.HisDataHealth.Builder builderForValue) {
                if (this.healthBuilder == null) {
                    this.data = builderForValue.build();
                    this.onChanged();
                } else {
                    this.healthBuilder.setMessage(builderForValue.build());
                }

                this.dataCase = 1;
                return this;
            }

            /**
             * Without a field builder, a set, non-default record is combined with the argument in
             * a new builder and stored with buildPartial; otherwise the argument replaces it.
             */
            public HisHealthEncryptBuilder mergeHealth(HisHealthData.HisDataHealth value) {
                if (this.healthBuilder == null) {
                    if (this.dataCase == 1 && this.data != HisHealthData.HisDataHealth.getDefaultInstance()) {
                        this.data = HisHealthData.HisDataHealth.newBuilder((HisHealthData.HisDataHealth) this.data).mergeFrom(value).buildPartial();
                    } else {
                        this.data = value;
                    }

                    this.onChanged();
                } else {
                    if (this.dataCase == 1) {
                        this.healthBuilder.mergeFrom(value);
                    }

                    this.healthBuilder.setMessage(value);
                }

                this.dataCase = 1;
                return this;
            }

            /**
             * No effect unless health is set; an existing field builder is cleared as well.
             */
            public HisHealthEncryptBuilder clearHealth() {
                if (this.healthBuilder == null) {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                        this.onChanged();
                    }
                } else {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                    }

                    this.healthBuilder.clear();
                }

                return this;
            }

            /**
             * Creating the field builder also sets the oneof to health, so this call alone makes
             * hasHealth true.
             */
            public HisHealthData.HisDataHealth.Builder getHealthBuilder() {
                return this.getHealthFieldBuilder().getBuilder();
            }

            /**
             * Returns the live field builder when there is one, so edits show up before they are
             * built.
             */
            public HisHealthData.HisDataHealthOrBuilder getHealthOrBuilder() {
                return this.dataCase == 1 && this.healthBuilder != null ? this.healthBuilder.getMessageOrBuilder() : (this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.data : HisHealthData.HisDataHealth.getDefaultInstance());
            }

            /**
             * Moves the current record, or the default one when unset, into a new field builder
             * and nulls data so the value has a single owner; isClean tells the field builder
             * whether this builder has unbuilt changes.
             */
            private SingleFieldBuilderV3<HisHealthData.HisDataHealth, HisHealthData.HisDataHealth.Builder, HisHealthData.HisDataHealthOrBuilder> getHealthFieldBuilder() {
                if (this.healthBuilder == null) {
                    if (this.dataCase != 1) {
                        this.data = HisHealthData.HisDataHealth.getDefaultInstance();
                    }

                    this.healthBuilder = new SingleFieldBuilderV3<>((HisHealthData.HisDataHealth) this.data, this.getParentForChildren(), this.isClean());
                    this.data = null;
                }

                this.dataCase = 1;
                return this.healthBuilder;
            }
        }
    }
}
