/*
 * Holds public suffix data as two newline-separated byte blocks, rules and exceptions, loaded from
 * the gzipped publicsuffixes.gz resource next to the class and shared through INSTANCE.
 * loadPublicSuffixes reads each block as a length followed by that many bytes, publishes both
 * fields under the object's lock and then releases readCompleteLatch. findMatchingRule
 * binary-searches one such block, which must be in sorted byte order, for the rule matching a
 * domain given as labels.
 */
package suffix;

import util.IoUtil;

import java.io.EOFException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import bytestream.BufferedInput;
import bytestream.GzipInputSource;
import bytestream.InputStreamSource;
import bytestream.IoLogging;
import bytestream.StreamTimeout;

public final class PublicSuffixList {
    public static final byte[] WILDCARD_LABEL = {42};
    public static final String[] EMPTY_RULES = new String[0];
    public static final String[] WILDCARD_RULE = {"*"};
    public static final PublicSuffixList INSTANCE = new PublicSuffixList();

    /**
     * Both are assigned together under synchronized(this) in loadPublicSuffixes and stay null
     * until that finishes.
     */
    public byte[] rules;
    public byte[] exceptions;

    public final AtomicBoolean readCompleted = new AtomicBoolean(false);
    /**
     * Counted down once, after both blocks are assigned; it is not counted down when the resource
     * is missing or reading throws.
     */
    public final CountDownLatch readCompleteLatch = new CountDownLatch(1);

    /**
     * Binary search over the newline separated rule list for a rule that
     * matches the labels starting at {@code labelIndex}.
     */
    public static String findMatchingRule(byte[] publicSuffixListBytes, byte[][] labels, int labelIndex) {
        int high = publicSuffixListBytes.length;
        int low = 0;
        while (low < high) {
            int mid;
            // Steps back from the midpoint to the newline that ends the previous rule, or to -1 at
            // the start of the data, so ruleStart lands on the first byte of a whole rule.
            for (mid = (low + high) / 2; mid > -1 && publicSuffixListBytes[mid] != 10; mid--) {}
            int ruleStart = mid + 1;
            int offset = 1;
            int ruleEnd;
            // Scans forward to the newline that ends this rule, which needs every rule, the last
            // one included, to end with a newline.
            while (true) {
                ruleEnd = ruleStart + offset;
                if (publicSuffixListBytes[ruleEnd] == 10) {
                    break;
                }
                offset++;
            }
            int ruleLength = ruleEnd - ruleStart;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByteIndex = 0;
            int ruleByteIndex = 0;
            int compareResult;
            // Compares the domain, formed by joining the labels from labelIndex with dots, against
            // the rule byte by byte as unsigned values. It stops at the first difference, at the
            // end of the rule or at the end of the last label.
            while (true) {
                int labelByte;
                if (expectDot) {
                    labelByte = 46;
                    expectDot = false;
                } else {
                    labelByte = labels[currentLabel][labelByteIndex] & 0xff;
                }
                compareResult = labelByte - (publicSuffixListBytes[ruleStart + ruleByteIndex] & 0xff);
                if (compareResult != 0) {
                    break;
                }
                ruleByteIndex++;
                labelByteIndex++;
                if (ruleByteIndex == ruleLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                // Setting -1 together with expectDot makes the next pass compare a dot (46), after
                // which the increment brings labelByteIndex back to 0 for the new label. For
                // example, labels co and uk against the rule co.uk compare c, o, dot, u, k.
                labelByteIndex = -1;
                expectDot = true;
            }
            // A positive difference means the domain sorts after this rule, so the search
            // continues past ruleEnd; a negative one falls through to high = mid.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = ruleEnd + 1;
                    continue;
                }
                // With no differing byte, the side that has bytes left over is longer and sorts
                // after the other, so label bytes left in all later labels are summed. Equal
                // leftovers, both zero, mean an exact match; for example, labels [com] against the
                // rule com leave 0 and 0 and return com.
                int ruleBytesLeft = ruleLength - ruleByteIndex;
                int labelBytesLeft = labels[currentLabel].length - labelByteIndex;
                while (true) {
                    currentLabel++;
                    if (currentLabel >= labels.length) {
                        break;
                    }
                    labelBytesLeft += labels[currentLabel].length;
                }
                if (labelBytesLeft >= ruleBytesLeft) {
                    if (labelBytesLeft <= ruleBytesLeft) {
                        return new String(publicSuffixListBytes, ruleStart, ruleLength, IoUtil.UTF_8);
                    }
                    low = ruleEnd + 1;
                    continue;
                }
            }
            // Setting high to mid, the newline before this rule, limits the search to the rules
            // before it.
            high = mid;
        }
        return null;
    }

    public final void loadPublicSuffixes() throws EOFException {
        InputStream resourceAsStream = PublicSuffixList.class.getResourceAsStream("publicsuffixes.gz");
        // Without the resource, this returns with both fields and the latch left untouched.
        if (resourceAsStream == null) {
            return;
        }
        Logger logger = IoLogging.logger;
        StreamTimeout timeout = new StreamTimeout();
        // The stream is wrapped as a source, gunzipped and then buffered, so readInt and readFully
        // operate on the decompressed bytes.
        InputStreamSource source = new InputStreamSource(1, resourceAsStream, timeout);
        GzipInputSource gzipSource = new GzipInputSource(source);
        BufferedInput t = new BufferedInput(gzipSource);
        byte[] rulesBytes;
        byte[] exceptionsBytes;
        try {
            // Each block is an int length followed by exactly that many bytes; the finally block
            // closes the stream whether or not reading succeeds.
            rulesBytes = new byte[t.readInt()];
            t.readFully(rulesBytes);
            exceptionsBytes = new byte[t.readInt()];
            t.readFully(exceptionsBytes);
        } finally {
            IoUtil.closeQuietly(t);
        }
        // Both fields are set together under the lock, so a reader that synchronizes on this
        // object never sees one block without the other.
        synchronized (this) {
            this.rules = rulesBytes;
            this.exceptions = exceptionsBytes;
        }
        // Counted down only after the assignment, so a thread waiting on the latch finds both
        // blocks set.
        this.readCompleteLatch.countDown();
    }
}
