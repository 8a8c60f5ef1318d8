package net.alrolin.openvpn;

/**
 * Mutable holder for the text of one log line.
 */
public final class LogMessage {
    public String text;
}
