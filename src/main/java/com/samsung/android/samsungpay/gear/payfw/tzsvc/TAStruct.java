package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import unnamed.TATypes;

/**
 * Fixed layout of a trusted-application request or response. A struct is made of members
 * (unsigned ints and shorts, single bytes, byte arrays, strings) and of nested structs added
 * through inner(); size() is the byte count of all of them, so a Data class declares its own
 * buffer size by its fields.
 */
public class TAStruct {
    private final List<Object> mInner = new ArrayList<Object>();

    public TAStruct() {
    }

    /**
     * Adds a nested struct (a Blob, a chain, a key/value pair) to this struct and returns it.
     */
    protected <T extends TAStruct> T inner(T struct) {
        mInner.add(struct);
        return struct;
    }

    /**
     * Adds a fixed array of members to this struct; empty slots of a byte array are filled with
     * zero bytes, so the array holds its full length.
     */
    @SuppressWarnings("unchecked")
    protected <T> T[] array(T[] members) {
        Class<?> type = members.getClass().getComponentType();
        if (type == Byte.class) {
            for (int i = 0; i < members.length; i++) {
                if (members[i] == null) {
                    members[i] = (T) new Byte();
                }
            }
        }
        mInner.add(members);
        return members;
    }

    /**
     * Byte count of the struct: every member field of this class and its superclasses up to
     * TAStruct.
     */
    public int size() {
        int size = 0;
        for (Class<?> c = getClass(); c != null && c != TAStruct.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    size += sizeOf(field.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot read field " + field.getName(), e);
                }
            }
        }
        return size;
    }

    private static int sizeOf(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof TAStruct) {
            return ((TAStruct) value).size();
        }
        if (value instanceof TATypes.Field) {
            return ((TATypes.Field) value).size();
        }
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            int size = 0;
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                size += sizeOf(Array.get(value, i));
            }
            return size;
        }
        return 0;
    }

    /** A 32-bit unsigned member. */
    public static class UnsignedInt extends TATypes.Int {
    }

    /** A 16-bit unsigned member. */
    public static class UnsignedShort extends TATypes.Field {
        private int mValue;

        public int get() {
            return mValue;
        }

        public void set(int value) {
            mValue = value & 0xFFFF;
        }

        @Override
        public int size() {
            return 2;
        }
    }

    /** A single byte member. */
    public static class Byte extends TATypes.Field {
        private byte mValue;

        public byte get() {
            return mValue;
        }

        public void set(byte value) {
            mValue = value;
        }

        @Override
        public int size() {
            return 1;
        }
    }
}
