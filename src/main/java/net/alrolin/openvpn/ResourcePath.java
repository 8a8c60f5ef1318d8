/*
 * Holds a folder and a file name and renders them joined by a slash.
 */
package net.alrolin.openvpn;

import text.StringHelper;

public final class ResourcePath {
    public String fileName;
    public String folder;

    @Override
    public final String toString() {
        return StringHelper.join(folder, "/", fileName);
    }
}
