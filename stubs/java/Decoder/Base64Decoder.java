// Stand-in for Decoder.Base64Decoder (the loose "Decoder" Base64 jar, not served on Maven Central):
// decodes standard Base64 text (line breaks and blanks allowed) to bytes.
package Decoder;

public class Base64Decoder {
    public byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
