package com.netease.ad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder {
    // Mapping table from 6-bit nibbles to Base64 characters.
    private static final char[] ALPHABET;
    // Regular Base64 encoder/decoder
    
    static {
    	ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();  
	}
    
    /**
     * Base64 encode the given data
     * 
     * @param in an array containing the data bytes to be encoded
     * @return A String with the Base64 encoded data
     */
    public static String encode( byte[] in ) {
        // Null input throws NullPointerException. Empty input returns "", because the loop and
        // both tail branches are skipped.
        int len = in.length;

        // The capacity is only a hint. The output is always 4 characters per started group of 3
        // bytes.
        StringBuffer out = new StringBuffer( (len*3) / 2 );
        int end = len - 3;
        int i = 0;

        // end is len - 3, so only complete 3-byte groups are taken here. For 5 bytes, one group is
        // encoded and i becomes 3.
        while (i <= end) {
            int d = ((((int) in[i]) & 0x0ff) << 16) | ((((int) in[i+1]) & 0x0ff) << 8) | (((int) in[i + 2]) & 0x0ff);

            out.append( ALPHABET[(d >> 18) & 0X3F] );
            out.append( ALPHABET[(d >> 12) & 0X3F] );
            out.append( ALPHABET[(d >> 6) & 0X3F] );
            out.append( ALPHABET[d & 0X3F] );

            i += 3;
        }

        // Two bytes remain, giving 3 characters and one '='. For example, 5 bytes encode to 8
        // characters.
        if (i == len - 2) {
        	int d = ((((int) in[i]) & 0x0ff) << 16) | ((((int) in[ i+1 ]) & 0x0ff) << 8);
            out.append( ALPHABET[(d >> 18) & 0X3F] );
            out.append( ALPHABET[(d >> 12) & 0X3F] );
            out.append( ALPHABET[(d >> 6) & 0X3F] );
            out.append( "=" );
        } else if (i == len - 1) {  
        	int d = (((int) in[ i ]) & 0x0ff) << 16;
            out.append( ALPHABET[(d >> 18) & 0X3F] );
            out.append( ALPHABET[(d >> 12) & 0X3F] );
            out.append( "==" );
        }

        return out.toString();
    }

    /**
     * Base64 decode the given data
     * 
     * @param in A String with the Base64 encoded data
     * @return An array containing the decoded data bytes
     */
    public static byte[] decode(String in) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
        	// Invalid characters or a truncated group surface as unchecked exceptions from
        	// decodeInto.
        	decodeInto(in, buffer);
        } catch (IOException ex) {
            throw new RuntimeException();
        }
        byte[] result = buffer.toByteArray();

        try {
            buffer.close();
        } catch (IOException ex) {
            // Should NEVER happen since we're using a ByteArrayOutputStream
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return result;
    }
    

    /**
     * Map a Base64 character to its 6-bit value; '=' maps to 0.
     */
    private static int charToValue(char c) {
        if ((c >= 'A') && (c <= 'Z')) {
            return c - 'A';
        } else if ((c >= 'a') && (c <= 'z')) {
            return 26 + (c - 'a');
        } else if ((c >= '0') && (c <= '9')) {
            return 26 + 26 + (c - '0');
        } else {
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    // '=' counts as 0 so a padded group still decodes. decodeInto stops writing at
                    // the padding.
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    /**
     * Decode the given Base64 data and sends the result to the given
     * output stream.
     * 
     * @param in A string with the Base64 data
     * @param out An output stream
     * @throws IOException 
     * @throws RuntimeException if the input string contains an invalid Base64 character
     */ 
    private static void decodeInto(String in, OutputStream out) throws IOException {
        int len = in.length();
        int i = 0;
        int d = 0;

        while (true) {
            // Control characters and spaces are skipped only between 4-character groups.
            // Whitespace inside a group reaches charToValue and throws.
            while ((i < len) && ((int) in.charAt(i) <= (int) ' ')) {
                i++;
            }

            if (i == len) {
                return;
            }

        	// Reads four characters at once. A length that is not a multiple of 4, after skipping,
        	// throws StringIndexOutOfBoundsException.
        	d = (charToValue(in.charAt(i)) << 18) + (charToValue(in.charAt(i + 1)) << 12) + (charToValue(in.charAt(i + 2)) << 6) + charToValue(in.charAt(i + 3));

            out.write((d >> 16) & 0x0ff);

            // Decoding ends at the first '=', and anything after that group is ignored.
            if (in.charAt(i + 2) == '=') {
                break;
            }

            out.write((d >> 8) & 0x0ff);

            if (in.charAt(i + 3) == '=') {
                break;
            }

            out.write(d & 0x0ff);

            i += 4;
        }
    }
}
