package com.melsavia.blemidautumn.bluetooth.proto;

import c.o.c.d0;
import c.o.c.d1;
import c.o.c.f0;
import c.o.c.i1;
import c.o.c.k2;
import c.o.c.p0;
import c.o.c.q;
import c.o.c.t1;
import c.o.c.z0;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class HisEncryptHealthData {
    private static final Descriptors.b_2 healthDescriptor;
    private static GeneratedMessage.l_2 healthFieldAccessorTable;
    private static final Descriptors.b_2 signatureDescriptor;
    private static GeneratedMessage.l_2 signatureFieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private HisEncryptHealthData() {
    }

    // No extensions are declared in this file.
    public static void registerAllExtensions(d0 registry) {
    }

    public static Descriptors.b_2 getHealthDescriptor() {
        return healthDescriptor;
    }

    public static GeneratedMessage.l_2 getHealthFieldAccessorTable() {
        return healthFieldAccessorTable;
    }

    public static Descriptors.b_2 getSignatureDescriptor() {
        return signatureDescriptor;
    }

    public static GeneratedMessage.l_2 getSignatureFieldAccessorTable() {
        return signatureFieldAccessorTable;
    }

    public static Descriptors.FileDescriptor setDescriptor(Descriptors.FileDescriptor d) {
        descriptor = d;
        return d;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{""};
        Descriptors.FileDescriptor.a_2 assigner = new Descriptors.FileDescriptor.a_2() {
            @Override
            public d0 a(Descriptors.FileDescriptor root) {
                HisEncryptHealthData.setDescriptor(root);
                return null;
            }
        };
        Descriptors.FileDescriptor.D(descriptorData, new Descriptors.FileDescriptor[]{HisHealthData.getDescriptor()}, assigner);
        healthDescriptor = (Descriptors.b_2) HisEncryptHealthData.getDescriptor().w().get(0);
        healthFieldAccessorTable = new GeneratedMessage.l_2(healthDescriptor, new String[]{"Health", "Random", "", "Data"});
        signatureDescriptor = (Descriptors.b_2) HisEncryptHealthData.getDescriptor().w().get(1);
        signatureFieldAccessorTable = new GeneratedMessage.l_2(signatureDescriptor, new String[]{"HisHealth", "SignatureData", "Data"});
        HisHealthData.getDescriptor();
    }

    public interface HisDataHealthEncryptOrBuilder extends d1 {
        boolean hasHisHealth();

        HisHealthEncrypt getHisHealth();

        HisHealthEncryptOrBuilder getHisHealthOrBuilder();

        boolean hasSignatureData();

        ByteString getSignatureData();
    }

    public static final class HisDataHealthEncrypt extends GeneratedMessage implements HisDataHealthEncryptOrBuilder {
        private int bitField0;
        private int dataCase;
        private Object data;
        public static final int HIS_HEALTH_FIELD_NUMBER = 1;
        public static final int SIGNATURE_DATA_FIELD_NUMBER = 2;
        private ByteString signatureData;
        private final k2 unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        public static i1<HisDataHealthEncrypt> PARSER = new c.o.c.c_2<HisDataHealthEncrypt>() {
            @Override
            public HisDataHealthEncrypt z(q input, f0 extensionRegistry) throws InvalidProtocolBufferException {
                return new HisDataHealthEncrypt(input, extensionRegistry);
            }
        };
        private static final HisDataHealthEncrypt defaultInstance = new HisDataHealthEncrypt(true);

        static {
            defaultInstance.initFields();
        }

        private HisDataHealthEncrypt(GeneratedMessage.f_2<?> builder) {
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
            this.unknownFields = k2.f();
        }

        public static HisDataHealthEncrypt getDefaultInstance() {
            return defaultInstance;
        }

        public HisDataHealthEncrypt getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final k2 getUnknownFields() {
            return this.unknownFields;
        }

        private HisDataHealthEncrypt(q input, f0 extensionRegistry) throws InvalidProtocolBufferException {
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            k2.b_2 unknownFields2 = k2.t();
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.Z();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            HisHealthEncrypt.HisHealthEncryptBuilder subBuilder = null;
                            if (this.dataCase == 1) {
                                subBuilder = ((HisHealthEncrypt) this.data).toBuilder();
                            }

                            this.data = input.I(HisEncryptHealthData.HisHealthEncrypt.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((HisHealthEncrypt) this.data);
                                this.data = subBuilder.S();
                            }

                            this.dataCase = 1;
                            break;
                        case 18:
                            this.bitField0 |= 2;
                            this.signatureData = input.y();
                            break;
                        default:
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
                this.unknownFields = unknownFields2.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.b_2 getDescriptor() {
            return HisEncryptHealthData.getSignatureDescriptor();
        }

        public GeneratedMessage.l_2 internalGetFieldAccessorTable() {
            return HisEncryptHealthData.getSignatureFieldAccessorTable().e(HisEncryptHealthData.HisDataHealthEncrypt.class, HisEncryptHealthData.HisDataHealthEncrypt.HisDataHealthEncryptBuilder.class);
        }

        public i1<HisDataHealthEncrypt> getParserForType() {
            return PARSER;
        }

        public boolean hasHisHealth() {
            return this.dataCase == 1;
        }

        public HisHealthEncrypt getHisHealth() {
            return this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance();
        }

        public HisHealthEncryptOrBuilder getHisHealthOrBuilder() {
            return this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance();
        }

        public boolean hasSignatureData() {
            return (this.bitField0 & 2) == 2;
        }

        public ByteString getSignatureData() {
            return this.signatureData;
        }

        public DataCase getDataCase() {
            return DataCase.valueOf(this.dataCase);
        }

        private void initFields() {
            this.signatureData = ByteString.EMPTY;
        }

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

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if (this.dataCase == 1) {
                output.V0(1, (HisHealthEncrypt) this.data);
            }

            if ((this.bitField0 & 2) == 2) {
                output.D0(2, this.signatureData);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.dataCase == 1) {
                    size += CodedOutputStream.K(1, (HisHealthEncrypt) this.data);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.n(2, this.signatureData);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        public static HisDataHealthEncrypt parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.e(data);
        }

        public static HisDataHealthEncrypt parseFrom(ByteString data, f0 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.b(data, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.a(data);
        }

        public static HisDataHealthEncrypt parseFrom(byte[] data, f0 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.r(data, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseFrom(InputStream input) throws IOException {
            return PARSER.i(input);
        }

        public static HisDataHealthEncrypt parseFrom(InputStream input, f0 extensionRegistry) throws IOException {
            return PARSER.t(input, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.l(input);
        }

        public static HisDataHealthEncrypt parseDelimitedFrom(InputStream input, f0 extensionRegistry) throws IOException {
            return PARSER.x(input, extensionRegistry);
        }

        public static HisDataHealthEncrypt parseFrom(q input) throws IOException {
            return PARSER.f(input);
        }

        public static HisDataHealthEncrypt parseFrom(q input, f0 extensionRegistry) throws IOException {
            return PARSER.y(input, extensionRegistry);
        }

        public static HisDataHealthEncryptBuilder newBuilder() {
            return HisDataHealthEncrypt.HisDataHealthEncryptBuilder.create();
        }

        public HisDataHealthEncryptBuilder newBuilderForType() {
            return newBuilder();
        }

        public static HisDataHealthEncryptBuilder newBuilder(HisDataHealthEncrypt prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public HisDataHealthEncryptBuilder toBuilder() {
            return newBuilder(this);
        }

        public HisDataHealthEncryptBuilder newBuilderForType(GeneratedMessage.g_2 parent) {
            HisDataHealthEncryptBuilder builder = new HisDataHealthEncryptBuilder(parent);
            return builder;
        }

        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static enum DataCase implements p0.c_2 {
            HIS_HEALTH(1),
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
                        return HIS_HEALTH;
                    default:
                        throw new IllegalArgumentException("Value is undefined for this oneof enum.");
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        public static final class HisDataHealthEncryptBuilder extends GeneratedMessage.f_2<HisDataHealthEncryptBuilder> implements HisDataHealthEncryptOrBuilder {
            private int bitField0;
            private int dataCase;
            private Object data;
            private ByteString signatureData;
            private t1<HisHealthEncrypt, HisHealthEncrypt.HisHealthEncryptBuilder, HisHealthEncryptOrBuilder> hisHealthBuilder;

            public static final Descriptors.b_2 getDescriptor() {
                return HisEncryptHealthData.getSignatureDescriptor();
            }

            @Override
            public GeneratedMessage.l_2 r0() {
                return HisEncryptHealthData.getSignatureFieldAccessorTable().e(HisEncryptHealthData.HisDataHealthEncrypt.class, HisEncryptHealthData.HisDataHealthEncrypt.HisDataHealthEncryptBuilder.class);
            }

            private HisDataHealthEncryptBuilder() {
                this.dataCase = 0;
                this.signatureData = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private HisDataHealthEncryptBuilder(GeneratedMessage.g_2 parent) {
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

            public HisDataHealthEncryptBuilder clear() {
                super.clear();
                this.signatureData = ByteString.EMPTY;
                this.bitField0 &= -3;
                this.dataCase = 0;
                this.data = null;
                return this;
            }

            public HisDataHealthEncryptBuilder clone() {
                return create().mergeFrom(this.S());
            }

            public Descriptors.b_2 getDescriptorForType() {
                return HisEncryptHealthData.getSignatureDescriptor();
            }

            public HisDataHealthEncrypt getDefaultInstanceForType() {
                return HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance();
            }

            public HisDataHealthEncrypt build() {
                HisDataHealthEncrypt result = this.S();
                if (!result.isInitialized()) {
                    throw c.o.c.a_2.a_3.h0(result);
                } else {
                    return result;
                }
            }

            public HisDataHealthEncrypt S() {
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
                        result.data = this.hisHealthBuilder.b();
                    }
                }

                result.signatureData = this.signatureData;
                result.bitField0 = to_bitField0_;
                result.dataCase = this.dataCase;
                this.x0();
                return result;
            }

            @Override
            public HisDataHealthEncryptBuilder s0(z0 other) {
                if (other instanceof HisDataHealthEncrypt) {
                    return this.mergeFrom((HisDataHealthEncrypt) other);
                } else {
                    super.s0(other);
                    return this;
                }
            }

            public HisDataHealthEncryptBuilder mergeFrom(HisDataHealthEncrypt other) {
                if (other == HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasSignatureData()) {
                        this.setSignatureData(other.getSignatureData());
                    }

                    switch (other.getDataCase().ordinal()) {
                        case 0:
                            this.mergeHisHealth(other.getHisHealth());
                            break;
                    }

                    this.b0(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasSignatureData()) {
                    return false;
                } else if (this.hasHisHealth() && !this.getHisHealth().isInitialized()) {
                    return false;
                } else {
                    return true;
                }
            }

            public HisDataHealthEncryptBuilder n(q input, f0 extensionRegistry) throws IOException {
                HisDataHealthEncrypt parsedMessage = null;

                try {
                    parsedMessage = (HisDataHealthEncrypt) HisEncryptHealthData.HisDataHealthEncrypt.PARSER.z(input, extensionRegistry);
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

            public HisDataHealthEncryptBuilder clearData() {
                this.dataCase = 0;
                this.data = null;
                this.y0();
                return this;
            }

            public boolean hasSignatureData() {
                return (this.bitField0 & 2) == 2;
            }

            public ByteString getSignatureData() {
                return this.signatureData;
            }

            public HisDataHealthEncryptBuilder setSignatureData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 2;
                    this.signatureData = value;
                    this.y0();
                    return this;
                }
            }

            public HisDataHealthEncryptBuilder clearSignatureData() {
                this.bitField0 &= -3;
                this.signatureData = HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance().getSignatureData();
                this.y0();
                return this;
            }

            public boolean hasHisHealth() {
                return this.dataCase == 1;
            }

            public HisHealthEncrypt getHisHealth() {
                if (this.hisHealthBuilder == null) {
                    return this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance();
                } else {
                    return this.dataCase == 1 ? (HisHealthEncrypt) this.hisHealthBuilder.f() : HisHealthEncrypt.getDefaultInstance();
                }
            }

            public HisDataHealthEncryptBuilder setHisHealth(HisHealthEncrypt value) {
                if (this.hisHealthBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.data = value;
                    this.y0();
                } else {
                    this.hisHealthBuilder.j(value);
                }

                this.dataCase = 1;
                return this;
            }

            public HisDataHealthEncryptBuilder setHisHealth(HisHealthEncrypt.HisHealthEncryptBuilder builderForValue) {
                if (this.hisHealthBuilder == null) {
                    this.data = builderForValue.build();
                    this.y0();
                } else {
                    this.hisHealthBuilder.j(builderForValue.build());
                }

                this.dataCase = 1;
                return this;
            }

            public HisDataHealthEncryptBuilder mergeHisHealth(HisHealthEncrypt value) {
                if (this.hisHealthBuilder == null) {
                    if (this.dataCase == 1 && this.data != HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance()) {
                        this.data = HisEncryptHealthData.HisHealthEncrypt.newBuilder((HisHealthEncrypt) this.data).mergeFrom(value).S();
                    } else {
                        this.data = value;
                    }

                    this.y0();
                } else {
                    if (this.dataCase == 1) {
                        this.hisHealthBuilder.h(value);
                    }

                    this.hisHealthBuilder.j(value);
                }

                this.dataCase = 1;
                return this;
            }

            public HisDataHealthEncryptBuilder clearHisHealth() {
                if (this.hisHealthBuilder == null) {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                        this.y0();
                    }
                } else {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                    }

                    this.hisHealthBuilder.c();
                }

                return this;
            }

            public HisHealthEncrypt.HisHealthEncryptBuilder getHisHealthBuilder() {
                return (HisHealthEncrypt.HisHealthEncryptBuilder) this.getHisHealthFieldBuilder().e();
            }

            public HisHealthEncryptOrBuilder getHisHealthOrBuilder() {
                return this.dataCase == 1 && this.hisHealthBuilder != null ? (HisHealthEncryptOrBuilder) this.hisHealthBuilder.g() : (this.dataCase == 1 ? (HisHealthEncrypt) this.data : HisHealthEncrypt.getDefaultInstance());
            }

            private t1<HisHealthEncrypt, HisHealthEncrypt.HisHealthEncryptBuilder, HisHealthEncryptOrBuilder> getHisHealthFieldBuilder() {
                if (this.hisHealthBuilder == null) {
                    if (this.dataCase != 1) {
                        this.data = HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance();
                    }

                    this.hisHealthBuilder = new t1<>((HisHealthEncrypt) this.data, this.q0(), this.v0());
                    this.data = null;
                }

                this.dataCase = 1;
                return this.hisHealthBuilder;
            }
        }
    }

    public interface HisHealthEncryptOrBuilder extends d1 {
        boolean hasHealth();

        HisHealthData.HisDataHealth getHealth();

        HisHealthData.HisDataHealthOrBuilder getHealthOrBuilder();

        boolean hasRandom();

        ByteString getRandom();

        boolean hasBleMac();

        ByteString getBleMac();
    }

    public static final class HisHealthEncrypt extends GeneratedMessage implements HisHealthEncryptOrBuilder {
        private int bitField0;
        private int dataCase;
        private Object data;
        public static final int HEALTH_FIELD_NUMBER = 1;
        public static final int RANDOM_FIELD_NUMBER = 2;
        private ByteString random;
        public static final int BLEMAC_FIELD_NUMBER = 3;
        private ByteString blemac;
        private final k2 unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        public static i1<HisHealthEncrypt> PARSER = new c.o.c.c_2<HisHealthEncrypt>() {
            @Override
            public HisHealthEncrypt z(q input, f0 extensionRegistry) throws InvalidProtocolBufferException {
                return new HisHealthEncrypt(input, extensionRegistry);
            }
        };
        private static final HisHealthEncrypt defaultInstance = new HisHealthEncrypt(true);

        static {
            defaultInstance.initFields();
        }

        private HisHealthEncrypt(GeneratedMessage.f_2<?> builder) {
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
            this.unknownFields = k2.f();
        }

        public static HisHealthEncrypt getDefaultInstance() {
            return defaultInstance;
        }

        public HisHealthEncrypt getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final k2 getUnknownFields() {
            return this.unknownFields;
        }

        private HisHealthEncrypt(q input, f0 extensionRegistry) throws InvalidProtocolBufferException {
            this.dataCase = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            k2.b_2 unknownFields2 = k2.t();
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.Z();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            HisHealthData.HisDataHealth.HisDataHealthBuilder subBuilder = null;
                            if (this.dataCase == 1) {
                                subBuilder = ((HisHealthData.HisDataHealth) this.data).toBuilder();
                            }

                            this.data = input.I(HisHealthData.HisDataHealth.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((HisHealthData.HisDataHealth) this.data);
                                this.data = subBuilder.S();
                            }

                            this.dataCase = 1;
                            break;
                        case 18:
                            this.bitField0 |= 2;
                            this.random = input.y();
                            break;
                        case 26:
                            this.bitField0 |= 4;
                            this.blemac = input.y();
                            break;
                        default:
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
                this.unknownFields = unknownFields2.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.b_2 getDescriptor() {
            return HisEncryptHealthData.getHealthDescriptor();
        }

        public GeneratedMessage.l_2 internalGetFieldAccessorTable() {
            return HisEncryptHealthData.getHealthFieldAccessorTable().e(HisEncryptHealthData.HisHealthEncrypt.class, HisEncryptHealthData.HisHealthEncrypt.HisHealthEncryptBuilder.class);
        }

        public i1<HisHealthEncrypt> getParserForType() {
            return PARSER;
        }

        public boolean hasHealth() {
            return this.dataCase == 1;
        }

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
            this.random = this.blemac = ByteString.EMPTY;
        }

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

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if (this.dataCase == 1) {
                output.V0(1, (HisHealthData.HisDataHealth) this.data);
            }

            if ((this.bitField0 & 2) == 2) {
                output.D0(2, this.random);
            }

            if ((this.bitField0 & 4) == 4) {
                output.D0(3, this.blemac);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.dataCase == 1) {
                    size += CodedOutputStream.K(1, (HisHealthData.HisDataHealth) this.data);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.n(2, this.random);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.n(3, this.blemac);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        public static HisHealthEncrypt parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.e(data);
        }

        public static HisHealthEncrypt parseFrom(ByteString data, f0 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.b(data, extensionRegistry);
        }

        public static HisHealthEncrypt parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.a(data);
        }

        public static HisHealthEncrypt parseFrom(byte[] data, f0 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.r(data, extensionRegistry);
        }

        public static HisHealthEncrypt parseFrom(InputStream input) throws IOException {
            return PARSER.i(input);
        }

        public static HisHealthEncrypt parseFrom(InputStream input, f0 extensionRegistry) throws IOException {
            return PARSER.t(input, extensionRegistry);
        }

        public static HisHealthEncrypt parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.l(input);
        }

        public static HisHealthEncrypt parseDelimitedFrom(InputStream input, f0 extensionRegistry) throws IOException {
            return PARSER.x(input, extensionRegistry);
        }

        public static HisHealthEncrypt parseFrom(q input) throws IOException {
            return PARSER.f(input);
        }

        public static HisHealthEncrypt parseFrom(q input, f0 extensionRegistry) throws IOException {
            return PARSER.y(input, extensionRegistry);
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

        public HisHealthEncryptBuilder newBuilderForType(GeneratedMessage.g_2 parent) {
            HisHealthEncryptBuilder builder = new HisHealthEncryptBuilder(parent);
            return builder;
        }

        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static enum DataCase implements p0.c_2 {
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

        public static final class HisHealthEncryptBuilder extends GeneratedMessage.f_2<HisHealthEncryptBuilder> implements HisHealthEncryptOrBuilder {
            private int bitField0;
            private int dataCase;
            private Object data;
            private ByteString random;
            private ByteString blemac;
            private t1<HisHealthData.HisDataHealth, HisHealthData.HisDataHealth.HisDataHealthBuilder, HisHealthData.HisDataHealthOrBuilder> healthBuilder;

            public static final Descriptors.b_2 getDescriptor() {
                return HisEncryptHealthData.getHealthDescriptor();
            }

            @Override
            public GeneratedMessage.l_2 r0() {
                return HisEncryptHealthData.getHealthFieldAccessorTable().e(HisEncryptHealthData.HisHealthEncrypt.class, HisEncryptHealthData.HisHealthEncrypt.HisHealthEncryptBuilder.class);
            }

            private HisHealthEncryptBuilder() {
                this.dataCase = 0;
                this.random = this.blemac = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private HisHealthEncryptBuilder(GeneratedMessage.g_2 parent) {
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

            public HisHealthEncryptBuilder clear() {
                super.clear();
                this.random = this.blemac = ByteString.EMPTY;
                this.bitField0 &= -3;
                this.bitField0 &= -5;
                this.dataCase = 0;
                this.data = null;
                return this;
            }

            public HisHealthEncryptBuilder clone() {
                return create().mergeFrom(this.S());
            }

            public Descriptors.b_2 getDescriptorForType() {
                return HisEncryptHealthData.getHealthDescriptor();
            }

            public HisHealthEncrypt getDefaultInstanceForType() {
                return HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance();
            }

            public HisHealthEncrypt build() {
                HisHealthEncrypt result = this.S();
                if (!result.isInitialized()) {
                    throw c.o.c.a_2.a_3.h0(result);
                } else {
                    return result;
                }
            }

            public HisHealthEncrypt S() {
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
                        result.data = this.healthBuilder.b();
                    }
                }

                result.random = this.random;
                result.blemac = this.blemac;
                result.bitField0 = to_bitField0_;
                result.dataCase = this.dataCase;
                this.x0();
                return result;
            }

            @Override
            public HisHealthEncryptBuilder s0(z0 other) {
                if (other instanceof HisHealthEncrypt) {
                    return this.mergeFrom((HisHealthEncrypt) other);
                } else {
                    super.s0(other);
                    return this;
                }
            }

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

                    switch (other.getDataCase().ordinal()) {
                        case 0:
                            this.mergeHealth(other.getHealth());
                            break;
                    }

                    this.b0(other.getUnknownFields());
                    return this;
                }
            }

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

            public HisHealthEncryptBuilder n(q input, f0 extensionRegistry) throws IOException {
                HisHealthEncrypt parsedMessage = null;

                try {
                    parsedMessage = (HisHealthEncrypt) HisEncryptHealthData.HisHealthEncrypt.PARSER.z(input, extensionRegistry);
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

            public HisHealthEncryptBuilder clearData() {
                this.dataCase = 0;
                this.data = null;
                this.y0();
                return this;
            }

            public boolean hasRandom() {
                return (this.bitField0 & 2) == 2;
            }

            public ByteString getRandom() {
                return this.random;
            }

            public HisHealthEncryptBuilder setRandom(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 2;
                    this.random = value;
                    this.y0();
                    return this;
                }
            }

            public HisHealthEncryptBuilder clearRandom() {
                this.bitField0 &= -3;
                this.random = HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance().getRandom();
                this.y0();
                return this;
            }

            public boolean hasBleMac() {
                return (this.bitField0 & 4) == 4;
            }

            public ByteString getBleMac() {
                return this.blemac;
            }

            public HisHealthEncryptBuilder setBleMac(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 4;
                    this.blemac = value;
                    this.y0();
                    return this;
                }
            }

            public HisHealthEncryptBuilder clearBleMac() {
                this.bitField0 &= -5;
                this.blemac = HisEncryptHealthData.HisHealthEncrypt.getDefaultInstance().getBleMac();
                this.y0();
                return this;
            }

            public boolean hasHealth() {
                return this.dataCase == 1;
            }

            public HisHealthData.HisDataHealth getHealth() {
                if (this.healthBuilder == null) {
                    return this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.data : HisHealthData.HisDataHealth.getDefaultInstance();
                } else {
                    return this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.healthBuilder.f() : HisHealthData.HisDataHealth.getDefaultInstance();
                }
            }

            public HisHealthEncryptBuilder setHealth(HisHealthData.HisDataHealth value) {
                if (this.healthBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.data = value;
                    this.y0();
                } else {
                    this.healthBuilder.j(value);
                }

                this.dataCase = 1;
                return this;
            }

            public HisHealthEncryptBuilder setHealth(HisHealthData.HisDataHealth.HisDataHealthBuilder builderForValue) {
                if (this.healthBuilder == null) {
                    this.data = builderForValue.build();
                    this.y0();
                } else {
                    this.healthBuilder.j(builderForValue.build());
                }

                this.dataCase = 1;
                return this;
            }

            public HisHealthEncryptBuilder mergeHealth(HisHealthData.HisDataHealth value) {
                if (this.healthBuilder == null) {
                    if (this.dataCase == 1 && this.data != HisHealthData.HisDataHealth.getDefaultInstance()) {
                        this.data = HisHealthData.HisDataHealth.newBuilder((HisHealthData.HisDataHealth) this.data).mergeFrom(value).S();
                    } else {
                        this.data = value;
                    }

                    this.y0();
                } else {
                    if (this.dataCase == 1) {
                        this.healthBuilder.h(value);
                    }

                    this.healthBuilder.j(value);
                }

                this.dataCase = 1;
                return this;
            }

            public HisHealthEncryptBuilder clearHealth() {
                if (this.healthBuilder == null) {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                        this.y0();
                    }
                } else {
                    if (this.dataCase == 1) {
                        this.dataCase = 0;
                        this.data = null;
                    }

                    this.healthBuilder.c();
                }

                return this;
            }

            public HisHealthData.HisDataHealth.HisDataHealthBuilder getHealthBuilder() {
                return (HisHealthData.HisDataHealth.HisDataHealthBuilder) this.getHealthFieldBuilder().e();
            }

            public HisHealthData.HisDataHealthOrBuilder getHealthOrBuilder() {
                return this.dataCase == 1 && this.healthBuilder != null ? (HisHealthData.HisDataHealthOrBuilder) this.healthBuilder.g() : (this.dataCase == 1 ? (HisHealthData.HisDataHealth) this.data : HisHealthData.HisDataHealth.getDefaultInstance());
            }

            private t1<HisHealthData.HisDataHealth, HisHealthData.HisDataHealth.HisDataHealthBuilder, HisHealthData.HisDataHealthOrBuilder> getHealthFieldBuilder() {
                if (this.healthBuilder == null) {
                    if (this.dataCase != 1) {
                        this.data = HisHealthData.HisDataHealth.getDefaultInstance();
                    }

                    this.healthBuilder = new t1<>((HisHealthData.HisDataHealth) this.data, this.q0(), this.v0());
                    this.data = null;
                }

                this.dataCase = 1;
                return this.healthBuilder;
            }
        }
    }
}
