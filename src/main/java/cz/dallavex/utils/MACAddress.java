package cz.dallavex.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for working with computer MAC address - hardware address
 * of a network interface. 
 */
public class MACAddress implements Cloneable {

    /**
     * Used by format().
     */
    private static final char DEFAULT_DELIMITER = ':';

    /**
     * Attempts to get a HW (MAC) address of the network interface bound to the
     * local host IP address.
     *
     * @return Computer HW address, or null if it could not be obtained.
     */
    public static MACAddress getFromLocalHost() {
            // Returns null when no interface is bound to the local address or a lookup fails. An
            // interface without a hardware address yields an all-zero address instead, because
            // fromArray(null) returns one.
            MACAddress result = null;

            try {
                    InetAddress localHostIP = InetAddress.getLocalHost();
                    NetworkInterface localNetworkInterface = NetworkInterface.getByInetAddress(localHostIP);
                    if (localNetworkInterface != null) {
                            byte[] address = localNetworkInterface.getHardwareAddress();

                            // Throws IllegalArgumentException for hardware addresses that are not
                            // 6 bytes long. The exception is caught below and the result stays
                            // null.
                            result = fromArray(address);
                    }
            } catch (UnknownHostException e) {
                    // nothing to do - attempt to load MAC from local host was made. 
            } catch (SocketException e) {
                    // nothing to do - attempt to load MAC from local host was made. 
            } catch (IllegalArgumentException e) {
                    // nothing to do - attempt to load MAC from local host was made. 
            }

            return result;
    }

    /**
     * Attempts to get a HW (MAC) address of the network device of local host having given name.
     * Name can be like "eth0", "lo", "wlan0" etc.
     *
     * @return Computer HW address for the given interface, or null if it could not be obtained.
     */
    public static MACAddress getByInterface(String intfName) {
            MACAddress result = null;

            if (intfName != null) {
                    Enumeration<NetworkInterface> interfaces;
                    try {
                            interfaces = NetworkInterface.getNetworkInterfaces();
                    } catch (SocketException e) {
                            return result;
                    }

                    NetworkInterface iface = null;
                    // Names are compared case-insensitively, and the first matching interface
                    // wins.
                    for (NetworkInterface nif : Collections.list(interfaces)) {
                            if (intfName.equalsIgnoreCase(nif.getName())) {
                                    iface = nif;
                                    break;
                            }
                    }

                    if (iface != null) {
                            byte[] address;
                            try {
                                    address = iface.getHardwareAddress();
                            } catch (SocketException e) {
                                    return result;
                            }

                            try {
                                    // As above, a null hardware address gives an all-zero address,
                                    // and a length other than 6 gives null.
                                    result = fromArray(address);
                            } catch (IllegalArgumentException e) {
                                    // nothing to do - attempt to load MAC of the interface was made. 
                            }
                    }
            }

            return result;
    }

    /**
     * Parses MAC address from given string.
     * @param string MAC address. Bytes may be separated by ':' or '-', or not
     * separated at all.
     * @return New <code>MACAddress</code> object initialized from the string.
     * @throws IllegalArgumentException When MAC address has wrong length or contains unparseable characters.
     */
    public static MACAddress parse(String string) {
            MACAddress result;

            if (string != null) {
                    // Each separator is optional on its own, so mixed forms like
                    // "00:11-2233:44:55" also match. Exactly 12 hex digits are required.
                    String exp = "^" +
                            "([0-9A-F]{2})[:-]?" +
                            "([0-9A-F]{2})[:-]?" +
                            "([0-9A-F]{2})[:-]?" +
                            "([0-9A-F]{2})[:-]?" +
                            "([0-9A-F]{2})[:-]?" +
                            "([0-9A-F]{2})" +
                            "$";

                    Pattern pattern = Pattern.compile(exp, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(string);

                    if (!matcher.matches()) {
                            throw new IllegalArgumentException(string);
                    }

                    if (matcher.groupCount() != 6) {
                            throw new IllegalArgumentException(string);
                    }

                    byte[] array = new byte[6];
                    for (int i = 0; i < array.length; i++) {
                            String hex = matcher.group(i + 1);
                            try {
                                    int x = Integer.parseInt(hex, 16);
                                    // Two hex digits give 0..255. The cast stores values above 127
                                    // as negative bytes, e.g. "AB" = 171 becomes -85.
                                    x = x & 0xFF;
                                    array[i] = (byte) x;
                            } catch (NumberFormatException e) {
                                    throw new IllegalArgumentException(string);
                            }
                    }

                    result = new MACAddress(array);
            } else {
                    // A null string yields an all-zero address rather than an exception.
                    result = new MACAddress();
            }

            return result;
    }

    /**
     * Create a new <code>MACAddress</code> object from bytes.
     * @param array6Bytes Byte array containing exactly 6 items.
     * @return New <code>MACAddress</code> object initialized by the given bytes.
     * @throws IllegalArgumentException When array does not contain exactly 6 bytes.
     */
    public static MACAddress fromArray(byte[] array6Bytes) {
            MACAddress result;

            // Null gives an all-zero address, unlike an array of the wrong length, which throws.
            if (array6Bytes == null) {
                    result = new MACAddress();
            } else if (array6Bytes.length != 6) {
                    throw new IllegalArgumentException("Invalid input array length.");
            } else {
                    result = new MACAddress(array6Bytes);
            }

            return result;
    }

    /**
     * Constructor for the uninitialized MAC address object.
     */
    public MACAddress() {
    }

    /**
     * Puts upto 'address' length bytes to value field.
     * @param address MAC address bytes: From 1 upto 6 bytes can be filled, rest of MAC is
     * 0 filled.
     */
    private MACAddress(byte[] address) {
            // Copies at most 6 bytes. A shorter array leaves the remaining bytes zero, and the
            // source array is not kept.
            System.arraycopy(address, 0, this.value, 0, (this.value.length > address.length) ? address.length : this.value.length);
    }

    /**
     * Format this MAC address using default delimeter - colon.
     */
    public String format() {
            return format(DEFAULT_DELIMITER);
    }

    /**
     * Format this MAC address using specified delimeter. with each
     * byte of address hexadecimaly formated.
     *
     * @param delimeter Delimiter of the bytes - it will be used as a
     * string between hexadecial formatted bytes.
     * @return This address formated to string. E.g. for delimiter = ':':
     * "00:11:22:33:AA:BB". The same for delimeter = null: "00112233AABB".
     */
    public String format(Character delimeter) {
            StringBuilder sb = new StringBuilder();

            for (byte b : this.value) {
                    if (delimeter != null) {
                            if (sb.length() > 0) {
                                    // The delimiter goes only between bytes, so a six-byte address
                                    // gets five delimiters.
                                    sb.append((char) delimeter);
                            }
                    }
                    // For a Byte, %X formats negative values as unsigned, so -85 prints as "AB".
                    sb.append(String.format("%02X", b));
            }

            return sb.toString();
    }

    /**
     * Returns true if the address has all zeroes.
     */
    public boolean isEmpty() {
            // Also true for addresses built from null input.
            boolean result = true;

            for (byte b : this.value) {
                    if (b != 0) {
                            result = false;
                            break;
                    }
            }

            return result;
    }

    /**
     * Returns address bytes. Returned array is clone of the internal one.
     */
    public byte[] getBytes() {
            // Callers get a copy, so changing it never alters this address.
            return cloneBytes();
    }

    private byte[] cloneBytes() {
            byte[] result = new byte[this.value.length];

            System.arraycopy(this.value, 0, result, 0, this.value.length);

            return result;
    }

    @Override
    public String toString() {
            // No delimiter, e.g. "00112233AABB".
            return format(null);
    }

    @Override
    public boolean equals(Object o) {
            boolean result;

            if (o instanceof MACAddress) {
                    MACAddress mac = (MACAddress) o;
                    byte[] array = mac.getBytes();

                    if (this.value.length != array.length) {
                            result = false;
                    } else {
                            result = true;
                            for (int i = 0; i < this.value.length; i++) {
                                    if (this.value[i] != array[i]) {
                                            result = false;
                                            break;
                                    }
                            }
                    }
            } else {
                    // Here o is not a MACAddress, so this identity check is always false, also for
                    // null.
                    result = super.equals(o);
            }

            return result;
    }

    @Override
    public int hashCode() {
            // Equal addresses have equal bytes, so they hash alike.
            return Arrays.hashCode(this.value);
    }

    @Override
    public MACAddress clone() throws CloneNotSupportedException {
            byte[] bytes = this.cloneBytes();

            // Never actually throws. The copy shares no array with this instance.
            return new MACAddress(bytes);
    }

    /**
     * Always exactly 6 bytes and never reassigned after construction.
     */
    private byte[] value = new byte[6];
}
