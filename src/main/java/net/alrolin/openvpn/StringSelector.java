/*
 * Helper whose selectSecond returns its second argument and ignores the first.
 */
package net.alrolin.openvpn;

class StringSelector {
        public static String selectSecond(String string1, String string2) {
            return string2;
        }
    }
