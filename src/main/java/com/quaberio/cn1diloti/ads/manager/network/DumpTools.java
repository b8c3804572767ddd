/*
 * Prints debug lines to standard output, indented one space per level.
 */
package com.quaberio.cn1diloti.ads.manager.network;

class DumpTools
{
    private static String spaces(final int n)
    {
        // A new char array holds only '\0', so the replacement yields n spaces.
        return new String(new char[n]).replace('\0', ' ');
    }

    static void dump(final int level, final String str)
    {
        System.out.println(spaces(level) + str);
    }
}
