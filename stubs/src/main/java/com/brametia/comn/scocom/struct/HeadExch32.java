package com.brametia.comn.scocom.struct;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the exchange header of the outside Transact library (not available from any
 * registry). It carries the fields its callers read and write and defines its own 80-byte
 * layout, big-endian, each number a 32-bit signed integer:
 * <pre>
 * part 2 (40 bytes): Recognition (4 ASCII chars), ToDo, Version, RcCode, Option, RCWarning,
 *                    Param1, Param2, Param2b, Param3
 * part 3 (40 bytes): Param4, Param5, Param5b, Param6, Param6b, 20 reserved zero bytes
 * </pre>
 * readFromBuffer(in, 2) and readFromBuffer(in, 3) read one part each; writeFromBuffer(out, 0)
 * writes both.
 */
public class HeadExch32 implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Length of the whole header in bytes. */
    public static final int HEADER_LENGTH = 80;
    private static final int RECOGNITION_LENGTH = 4;
    private static final int RESERVED_LENGTH = 20;

    protected String Recognition;
    protected long ToDo;
    protected long Version;
    protected long RcCode;
    protected long Option;
    protected long RCWarning;
    protected long Param1;
    protected long Param2;
    protected long Param2b;
    protected long Param3;
    protected long Param4;
    protected long Param5;
    protected long Param5b;
    protected long Param6;
    protected long Param6b;

    /** Sets every field to zero and the recognition to four blanks. */
    public void zeros() {
        Recognition = "    ";
        ToDo = 0;
        Version = 0;
        RcCode = 0;
        Option = 0;
        RCWarning = 0;
        Param1 = 0;
        Param2 = 0;
        Param2b = 0;
        Param3 = 0;
        Param4 = 0;
        Param5 = 0;
        Param5b = 0;
        Param6 = 0;
        Param6b = 0;
    }

    /**
     * Reads one part of the header (2 = first 40 bytes, 3 = last 40 bytes). A short stream leaves
     * the fields not yet read unchanged.
     */
    public void readFromBuffer(DataInputStream in, int part) {
        try {
            if (part == 2) {
                byte[] recognition = new byte[RECOGNITION_LENGTH];
                in.readFully(recognition);
                Recognition = new String(recognition, StandardCharsets.US_ASCII);
                ToDo = in.readInt();
                Version = in.readInt();
                RcCode = in.readInt();
                Option = in.readInt();
                RCWarning = in.readInt();
                Param1 = in.readInt();
                Param2 = in.readInt();
                Param2b = in.readInt();
                Param3 = in.readInt();
            } else if (part == 3) {
                Param4 = in.readInt();
                Param5 = in.readInt();
                Param5b = in.readInt();
                Param6 = in.readInt();
                Param6b = in.readInt();
                in.readFully(new byte[RESERVED_LENGTH]);
            } else {
                throw new IllegalArgumentException("unknown header part " + part);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("header part " + part + " is incomplete", ex);
        }
    }

    /** Writes the whole header; the second argument is the offset of the first part (only 0). */
    public void writeFromBuffer(DataOutputStream out, int offset) {
        try {
            byte[] recognition = new byte[RECOGNITION_LENGTH];
            byte[] given = (Recognition == null ? "" : Recognition).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(given, 0, recognition, 0, Math.min(given.length, RECOGNITION_LENGTH));
            out.write(recognition);
            for (long value : new long[] {ToDo, Version, RcCode, Option, RCWarning, Param1, Param2, Param2b,
                    Param3, Param4, Param5, Param5b, Param6, Param6b}) {
                out.writeInt((int) value);
            }
            out.write(new byte[RESERVED_LENGTH]);
            out.flush();
        } catch (IOException ex) {
            throw new IllegalStateException("header could not be written", ex);
        }
    }

    public long getToDo() { return ToDo; }
    public void setToDo(long toDo) { ToDo = toDo; }
    public long getVersion() { return Version; }
    public void setVersion(long version) { Version = version; }
    public long getRcCode() { return RcCode; }
    public void setRcCode(long rcCode) { RcCode = rcCode; }
    public long getOption() { return Option; }
    public void setOption(long option) { Option = option; }
    public long getRCWarning() { return RCWarning; }
    public void setRCWarning(long rcWarning) { RCWarning = rcWarning; }
    public long getParam1() { return Param1; }
    public void setParam1(long param) { Param1 = param; }
    public long getParam2() { return Param2; }
    public void setParam2(long param) { Param2 = param; }
    public long getParam2b() { return Param2b; }
    public void setParam2b(long param) { Param2b = param; }
    public long getParam3() { return Param3; }
    public void setParam3(long param) { Param3 = param; }
    public long getParam4() { return Param4; }
    public void setParam4(long param) { Param4 = param; }
    public long getParam5() { return Param5; }
    public void setParam5(long param) { Param5 = param; }
    public long getParam5b() { return Param5b; }
    public void setParam5b(long param) { Param5b = param; }
    public long getParam6() { return Param6; }
    public void setParam6(long param) { Param6 = param; }
    public long getParam6b() { return Param6b; }
    public void setParam6b(long param) { Param6b = param; }

    @Override
    public String toString() {
        return "HeadExch32[Recognition=" + Recognition + ", ToDo=" + ToDo + ", Version=" + Version + ", RcCode="
                + RcCode + ", Option=" + Option + ", RCWarning=" + RCWarning + ", Param1=" + Param1 + ", Param2="
                + Param2 + ", Param2b=" + Param2b + ", Param3=" + Param3 + ", Param4=" + Param4 + ", Param5=" + Param5
                + ", Param5b=" + Param5b + ", Param6=" + Param6 + ", Param6b=" + Param6b + "]";
    }
}
