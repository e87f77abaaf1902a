package quarivex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * Derives the subscriber password from the customer number.
 */
public class Encription {

    /**
     * Returns the hex of the SHA-256 digest of value, so the same number always gives the same
     * password. Any failure is printed and gives null.
     */
    public String Encval(String value) {
        String rtnval = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            rtnval = HexFormat.of().formatHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnval;
    }
}
